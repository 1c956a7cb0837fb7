package com.quarerio.dslr4k.pro.feature.camera;

import a.b.c;
import a.b.e;

import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager;
import com.quarerio.dslr4k.pro.camera.usecase.ActionCameraUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.GetCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.HistogramUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.PhotoTakenUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.SetCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.mvp.Presenter;
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository;

import javax.a.a_2;

/**
 * Builds the camera controls presenter from seven providers plus the module. Nothing is cached, so
 * every request yields a new presenter with fresh dependency values.
 */
public final class CameraPresenterFactory implements c<Presenter> {
   private final a_2<ActionCameraUseCase> actionCameraUseCaseProvider;
   private final a_2<DeviceRotationManager> deviceRotationManagerProvider;
   private final a_2<GetCameraSettingsUseCase> getCameraSettingsUseCaseProvider;
   private final a_2<HistogramUseCase> histogramUseCaseProvider;
   private final InjectionModule module;
   private final a_2<PhotoTakenUseCase> photoTakenUseCaseProvider;
   private final a_2<SetCameraSettingsUseCase> setCameraSettingsUseCaseProvider;
   private final a_2<UserPreferencesRepository> userPreferencesRepositoryProvider;

   /**
    * Each provider is held, not resolved, so dependencies are read only when a presenter is
    * requested.
    */
   public CameraPresenterFactory(InjectionModule module, a_2<ActionCameraUseCase> actionCameraUseCaseProvider, a_2<HistogramUseCase> histogramUseCaseProvider, a_2<SetCameraSettingsUseCase> setCameraSettingsUseCaseProvider, a_2<GetCameraSettingsUseCase> getCameraSettingsUseCaseProvider, a_2<DeviceRotationManager> deviceRotationManagerProvider, a_2<PhotoTakenUseCase> photoTakenUseCaseProvider, a_2<UserPreferencesRepository> userPreferencesRepositoryProvider) {
      this.module = module;
      this.actionCameraUseCaseProvider = actionCameraUseCaseProvider;
      this.histogramUseCaseProvider = histogramUseCaseProvider;
      this.setCameraSettingsUseCaseProvider = setCameraSettingsUseCaseProvider;
      this.getCameraSettingsUseCaseProvider = getCameraSettingsUseCaseProvider;
      this.deviceRotationManagerProvider = deviceRotationManagerProvider;
      this.photoTakenUseCaseProvider = photoTakenUseCaseProvider;
      this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
   }

   /**
    * Parameter order matches the constructor. Every provider type differs, so a swapped pair fails
    * to compile instead of wiring the wrong dependency.
    */
   public static CameraPresenterFactory create(InjectionModule module, a_2<ActionCameraUseCase> actionCameraUseCaseProvider, a_2<HistogramUseCase> histogramUseCaseProvider, a_2<SetCameraSettingsUseCase> setCameraSettingsUseCaseProvider, a_2<GetCameraSettingsUseCase> getCameraSettingsUseCaseProvider, a_2<DeviceRotationManager> deviceRotationManagerProvider, a_2<PhotoTakenUseCase> photoTakenUseCaseProvider, a_2<UserPreferencesRepository> userPreferencesRepositoryProvider) {
      return new CameraPresenterFactory(module, actionCameraUseCaseProvider, histogramUseCaseProvider, setCameraSettingsUseCaseProvider, getCameraSettingsUseCaseProvider, deviceRotationManagerProvider, photoTakenUseCaseProvider, userPreferencesRepositoryProvider);
   }

   public Presenter getCameraPresenter() {
      // Providers are read in the module's parameter order. The result passes through e.a with the
      // null-return message.
      return e.a(this.module.provideCameraPresenter(this.actionCameraUseCaseProvider.b(), this.histogramUseCaseProvider.b(), this.setCameraSettingsUseCaseProvider.b(), this.getCameraSettingsUseCaseProvider.b(), this.deviceRotationManagerProvider.b(), this.photoTakenUseCaseProvider.b(), this.userPreferencesRepositoryProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public Presenter b() {
      return this.getCameraPresenter();
   }
}
