package com.quarerio.dslr4k.pro.feature.camera;

import a.b.c;
import a.b.e;

import com.quarerio.dslr4k.pro.feature.camera2.CameraPreviewFragment;

/**
 * Gives one CameraPreviewFragment per request by calling the module each time.
 */
public final class CameraPreviewFragmentFactory implements c<CameraPreviewFragment> {
   private final InjectionModule module;

   public CameraPreviewFragmentFactory(InjectionModule module) {
      this.module = module;
   }

   public static CameraPreviewFragmentFactory create(InjectionModule module) {
      return new CameraPreviewFragmentFactory(module);
   }

   public CameraPreviewFragment getCameraPreviewFragment() {
      // The module result passes through e.a with the null-return message.
      return e.a(this.module.provideCameraPreviewFragment(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public CameraPreviewFragment b() {
      return this.getCameraPreviewFragment();
   }
}
