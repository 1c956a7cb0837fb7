/*
 * Supplies the camera preview container to Dagger as a BaseFragment. Each get() calls the module's
 * provider method again and stores nothing, so every caller gets whatever that call returns.
 */
package com.quarerio.dslr4k.pro.feature.camera;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.quarerio.dslr4k.pro.mvp.BaseFragment;

/**
 * Gives the camera preview container as a BaseFragment, new on every request.
 */
public final class CameraPreviewContainerFragmentFactory implements Factory<BaseFragment> {
   private final InjectionModule module;

   public CameraPreviewContainerFragmentFactory(InjectionModule module) {
      this.module = module;
   }

   public static CameraPreviewContainerFragmentFactory create(InjectionModule module) {
      return new CameraPreviewContainerFragmentFactory(module);
   }

   public BaseFragment getCameraPreviewContainerFragment() {
      // A null from the module becomes a NullPointerException with this message, so no caller ever
      // receives null.
      return Preconditions.checkNotNull(this.module.provideCameraPreviewContainerFragment(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public BaseFragment get() {
      return this.getCameraPreviewContainerFragment();
   }
}
