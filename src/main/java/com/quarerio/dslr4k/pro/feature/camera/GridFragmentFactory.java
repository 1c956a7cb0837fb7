package com.quarerio.dslr4k.pro.feature.camera;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.quarerio.dslr4k.pro.feature.camerasettings.FooterControlPanelFragment;

/**
 * Gives one FooterControlPanelFragment per request through the module's grid method.
 */
public final class GridFragmentFactory implements Factory<FooterControlPanelFragment> {
   private final InjectionModule module;

   public GridFragmentFactory(InjectionModule module) {
      this.module = module;
   }

   public static GridFragmentFactory create(InjectionModule module) {
      return new GridFragmentFactory(module);
   }

   public FooterControlPanelFragment getGridFragment() {
      return Preconditions.checkNotNull(this.module.provideGridFragment(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public FooterControlPanelFragment get() {
      return this.getGridFragment();
   }
}
