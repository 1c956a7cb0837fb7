package com.quarerio.dslr4k.pro.feature.camera;

import a.b.c;
import a.b.e;

import com.quarerio.dslr4k.pro.feature.controlpanel.ControlPanelFragment;

/**
 * Gives one ControlPanelFragment per request through the module's overlay method.
 */
public final class OverlayFragmentFactory implements c<ControlPanelFragment> {
   private final InjectionModule module;

   public OverlayFragmentFactory(InjectionModule module) {
      this.module = module;
   }

   public static OverlayFragmentFactory create(InjectionModule module) {
      return new OverlayFragmentFactory(module);
   }

   public ControlPanelFragment getOverlayFragment() {
      return e.a(this.module.provideOverlayFragment(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public ControlPanelFragment b() {
      return this.getOverlayFragment();
   }
}
