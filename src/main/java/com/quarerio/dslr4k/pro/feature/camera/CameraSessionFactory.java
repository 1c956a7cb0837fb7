package com.quarerio.dslr4k.pro.feature.camera;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.quarerio.dslr4k.pro.mvp.BaseFragment;

/**
 * Gives the camera preview container as a BaseFragment, new on every request.
 */
public final class CameraSessionFactory implements Factory<BaseFragment> {
   private final InjectionModule module;

   public CameraSessionFactory(InjectionModule module) {
      this.module = module;
   }

   public static CameraSessionFactory create(InjectionModule module) {
      return new CameraSessionFactory(module);
   }

   public BaseFragment getCameraSession() {
      return Preconditions.checkNotNull(this.module.provideCameraSession(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public BaseFragment get() {
      return this.getCameraSession();
   }
}
