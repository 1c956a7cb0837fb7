/*
 * Builds the camera presenter on request. It takes one instance from each of seven providers and
 * passes them to InjectionModule.provideCameraPresenter. The module and the providers are fixed at
 * construction, and create is a static shortcut to the constructor. get only forwards to
 * getCameraPresenter, so each call asks every provider again and gets a new CameraViewPresenter
 * from the module. A null result is turned into an exception and is never returned.
 */
package com.quarerio.dslr4k.pro.feature.camera;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager;
import com.quarerio.dslr4k.pro.camera.usecase.UpdateCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.HistogramUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.PhotoTakenUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.SetCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.mvp.Presenter;
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository;

import javax.inject.Provider;

public final class CameraPresenterFactory implements Factory<Presenter> {
   /**
    * Field names follow the module's parameter names, not the provided types; this one feeds
    * actionCameraUseCase.
    */
   private final Provider<UpdateCameraSettingsUseCase> actionCameraUseCaseProvider;
   private final Provider<DeviceRotationManager> deviceRotationManagerProvider;
   /**
    * Supplies the LoadCameraSettingsUseCase that the module receives as getCameraSettingsUseCase.
    */
   private final Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider;
   private final Provider<HistogramUseCase> histogramUseCaseProvider;
   /**
    * The only source of presenters; the factory itself keeps no presenter.
    */
   private final InjectionModule module;
   private final Provider<PhotoTakenUseCase> photoTakenUseCaseProvider;
   private final Provider<SetCameraSettingsUseCase> setCameraSettingsUseCaseProvider;
   private final Provider<UserPreferencesRepository> userPreferencesRepositoryProvider;

   /**
    * Only stores the providers; none of them is read until a presenter is requested.
    */
   public CameraPresenterFactory(InjectionModule module, Provider<UpdateCameraSettingsUseCase> actionCameraUseCaseProvider, Provider<HistogramUseCase> histogramUseCaseProvider, Provider<SetCameraSettingsUseCase> setCameraSettingsUseCaseProvider, Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider, Provider<DeviceRotationManager> deviceRotationManagerProvider, Provider<PhotoTakenUseCase> photoTakenUseCaseProvider, Provider<UserPreferencesRepository> userPreferencesRepositoryProvider) {
      this.module = module;
      this.actionCameraUseCaseProvider = actionCameraUseCaseProvider;
      this.histogramUseCaseProvider = histogramUseCaseProvider;
      this.setCameraSettingsUseCaseProvider = setCameraSettingsUseCaseProvider;
      this.getCameraSettingsUseCaseProvider = getCameraSettingsUseCaseProvider;
      this.deviceRotationManagerProvider = deviceRotationManagerProvider;
      this.photoTakenUseCaseProvider = photoTakenUseCaseProvider;
      this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
   }

   public static CameraPresenterFactory create(InjectionModule module, Provider<UpdateCameraSettingsUseCase> actionCameraUseCaseProvider, Provider<HistogramUseCase> histogramUseCaseProvider, Provider<SetCameraSettingsUseCase> setCameraSettingsUseCaseProvider, Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider, Provider<DeviceRotationManager> deviceRotationManagerProvider, Provider<PhotoTakenUseCase> photoTakenUseCaseProvider, Provider<UserPreferencesRepository> userPreferencesRepositoryProvider) {
      return new CameraPresenterFactory(module, actionCameraUseCaseProvider, histogramUseCaseProvider, setCameraSettingsUseCaseProvider, getCameraSettingsUseCaseProvider, deviceRotationManagerProvider, photoTakenUseCaseProvider, userPreferencesRepositoryProvider);
   }

   /**
    * Each call reads all seven providers and builds a new presenter; nothing is cached between
    * calls.
    */
   public Presenter getCameraPresenter() {
      // Providers are read in the module's parameter order. The result passes through Preconditions.checkNotNull with the
      // null-return message.
      return Preconditions.checkNotNull(this.module.provideCameraPresenter(this.actionCameraUseCaseProvider.get(), this.histogramUseCaseProvider.get(), this.setCameraSettingsUseCaseProvider.get(), this.getCameraSettingsUseCaseProvider.get(), this.deviceRotationManagerProvider.get(), this.photoTakenUseCaseProvider.get(), this.userPreferencesRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
   }

   /**
    * Factory entry point; it adds nothing to getCameraPresenter.
    */
   @Override
   public Presenter get() {
      return this.getCameraPresenter();
   }
}
