/*
 * Supplies the camera preview fragment by asking InjectionModule for one on every get call,
 * caching nothing. A null from the module causes an exception.
 */
package com.quarerio.dslr4k.pro.feature.camera;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.quarerio.dslr4k.pro.feature.camera2.CameraPreviewFragment;

public final class CameraPreviewFragmentFactory implements Factory<CameraPreviewFragment> {
   /**
    * The factory's only state.
    */
   private final InjectionModule module;

   public CameraPreviewFragmentFactory(InjectionModule module) {
      this.module = module;
   }

   public static CameraPreviewFragmentFactory create(InjectionModule module) {
      return new CameraPreviewFragmentFactory(module);
   }

   public CameraPreviewFragment getCameraPreviewFragment() {
      // The module result passes through Preconditions.checkNotNull with the null-return message.
      return Preconditions.checkNotNull(this.module.provideCameraPreviewFragment(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public CameraPreviewFragment get() {
      return this.getCameraPreviewFragment();
   }
}
