/*
 * Supplies ControlPanelFragment instances to Dagger by calling the module's provider method on
 * each get(). The factory keeps only the module and never caches a result, so each request depends
 * entirely on what the module returns at that moment.
 */
package com.quarerio.dslr4k.pro.feature.camera;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.quarerio.dslr4k.pro.feature.controlpanel.ControlPanelFragment;

/**
 * Gives one ControlPanelFragment per request through the module.
 */
public final class ControlPanelFragmentFactory implements Factory<ControlPanelFragment> {
   private final InjectionModule module;

   public ControlPanelFragmentFactory(InjectionModule module) {
      this.module = module;
   }

   public static ControlPanelFragmentFactory create(InjectionModule module) {
      return new ControlPanelFragmentFactory(module);
   }

   public ControlPanelFragment getControlPanelFragment() {
      // A null from the module becomes a NullPointerException with this message instead of
      // reaching the injection site.
      return Preconditions.checkNotNull(this.module.provideControlPanelFragment(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public ControlPanelFragment get() {
      return this.getControlPanelFragment();
   }
}
