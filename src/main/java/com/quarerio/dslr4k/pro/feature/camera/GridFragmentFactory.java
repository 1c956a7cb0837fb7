package com.quarerio.dslr4k.pro.feature.camera;

import a.b.c;
import a.b.e;

import com.quarerio.dslr4k.pro.feature.camerasettings.FooterControlPanelFragment;

/**
 * Gives one FooterControlPanelFragment per request through the module's grid method.
 */
public final class GridFragmentFactory implements c<FooterControlPanelFragment> {
   private final InjectionModule module;

   public GridFragmentFactory(InjectionModule module) {
      this.module = module;
   }

   public static GridFragmentFactory create(InjectionModule module) {
      return new GridFragmentFactory(module);
   }

   public FooterControlPanelFragment getGridFragment() {
      return e.a(this.module.provideGridFragment(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public FooterControlPanelFragment b() {
      return this.getGridFragment();
   }
}
