/*
 * Supplies FooterControlPanelFragment instances to Dagger. Every get() asks the module again and
 * stores nothing, so any sharing of instances depends only on the module's own provider method.
 */
package com.quarerio.dslr4k.pro.feature.camera;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.quarerio.dslr4k.pro.feature.camerasettings.FooterControlPanelFragment;

/**
 * Gives one FooterControlPanelFragment per request through the module.
 */
public final class FooterControlPanelFragmentFactory implements Factory<FooterControlPanelFragment> {
   private final InjectionModule module;

   public FooterControlPanelFragmentFactory(InjectionModule module) {
      this.module = module;
   }

   public static FooterControlPanelFragmentFactory create(InjectionModule module) {
      return new FooterControlPanelFragmentFactory(module);
   }

   public FooterControlPanelFragment getFooterControlPanelFragment() {
      // A null from the module becomes a NullPointerException with this message, so callers never
      // receive null.
      return Preconditions.checkNotNull(this.module.provideFooterControlPanelFragment(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public FooterControlPanelFragment get() {
      return this.getFooterControlPanelFragment();
   }
}
