package com.quarerio.dslr4k.pro.feature.camera;

import a.b.c;
import a.b.e;

import com.quarerio.dslr4k.pro.mvp.BaseFragment;

/**
 * Gives the camera preview container as a BaseFragment, new on every request.
 */
public final class CameraSessionFactory implements c<BaseFragment> {
   private final InjectionModule module;

   public CameraSessionFactory(InjectionModule module) {
      this.module = module;
   }

   public static CameraSessionFactory create(InjectionModule module) {
      return new CameraSessionFactory(module);
   }

   public BaseFragment getCameraSession() {
      return e.a(this.module.provideCameraSession(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public BaseFragment b() {
      return this.getCameraSession();
   }
}
