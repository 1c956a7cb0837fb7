package com.quarerio.dslr4k.pro.feature.camera;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.quarerio.dslr4k.pro.feature.controlpanel.ControlPanelFragment;

/**
 * Gives one ControlPanelFragment per request through the module's overlay method.
 */
public final class OverlayFragmentFactory implements Factory<ControlPanelFragment> {
   private final InjectionModule module;

   public OverlayFragmentFactory(InjectionModule module) {
      this.module = module;
   }

   public static OverlayFragmentFactory create(InjectionModule module) {
      return new OverlayFragmentFactory(module);
   }

   public ControlPanelFragment getOverlayFragment() {
      return Preconditions.checkNotNull(this.module.provideOverlayFragment(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public ControlPanelFragment get() {
      return this.getOverlayFragment();
   }
}
