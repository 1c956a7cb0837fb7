/*
 * Builds the camera-preview Presenter for Dagger. It stores the PreviewModule and nine providers,
 * and on each get it takes one instance from every provider and passes them to
 * PreviewModule.create, which wraps them in a CameraPresenter. The constructor and the static
 * create only keep references, so no dependency is resolved until provide runs. Each call asks
 * every provider again and yields a new presenter. A null result from the module is turned into an
 * exception instead of being returned.
 */
package com.quarerio.dslr4k.pro.feature.camera2;

import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager;
import com.quarerio.dslr4k.pro.camera.usecase.CaptureTakenUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.HistogramUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.ResetAllSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.PhotoTakenUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.SwitchCameraLensUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.UpdateCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.mvp.Presenter;
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreviewFactory implements Factory<Presenter> {
  /**
   * The module does the actual construction; this factory only gathers its arguments.
   */
  private final PreviewModule module;

  private final Provider<CaptureTakenUseCase> captureTakenUseCaseProvider;

  private final Provider<HistogramUseCase> histogramUseCaseProvider;

  private final Provider<PhotoTakenUseCase> photoTakenUseCaseProvider;

  private final Provider<ResetAllSettingsUseCase> resetSettingsUseCaseProvider;

  private final Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider;

  private final Provider<SwitchCameraLensUseCase> nextDualLensModeUseCaseProvider;

  private final Provider<UpdateCameraSettingsUseCase> actionCameraUseCaseProvider;

  private final Provider<UserPreferencesRepository> userPreferencesRepositoryProvider;

  private final Provider<DeviceRotationManager> deviceRotationManagerProvider;

  /**
   * Nothing is called on the providers here. A broken or null provider therefore shows up only
   * when provide first runs, not when the factory is built.
   */
  public PreviewFactory(PreviewModule module,
      Provider<CaptureTakenUseCase> captureTakenUseCaseProvider,
      Provider<HistogramUseCase> histogramUseCaseProvider,
      Provider<PhotoTakenUseCase> photoTakenUseCaseProvider,
      Provider<ResetAllSettingsUseCase> resetSettingsUseCaseProvider,
      Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider,
      Provider<SwitchCameraLensUseCase> nextDualLensModeUseCaseProvider,
      Provider<UpdateCameraSettingsUseCase> actionCameraUseCaseProvider,
      Provider<UserPreferencesRepository> userPreferencesRepositoryProvider,
      Provider<DeviceRotationManager> deviceRotationManagerProvider) {
    this.module = module;
    this.captureTakenUseCaseProvider = captureTakenUseCaseProvider;
    this.histogramUseCaseProvider = histogramUseCaseProvider;
    this.photoTakenUseCaseProvider = photoTakenUseCaseProvider;
    this.resetSettingsUseCaseProvider = resetSettingsUseCaseProvider;
    this.getCameraSettingsUseCaseProvider = getCameraSettingsUseCaseProvider;
    this.nextDualLensModeUseCaseProvider = nextDualLensModeUseCaseProvider;
    this.actionCameraUseCaseProvider = actionCameraUseCaseProvider;
    this.userPreferencesRepositoryProvider = userPreferencesRepositoryProvider;
    this.deviceRotationManagerProvider = deviceRotationManagerProvider;
  }

  public Presenter provide() {
    // The providers are resolved left to right in the order of PreviewModule.create's parameters.
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // hands back null, so callers never receive a null presenter.
    return Preconditions.checkNotNull(module.create(captureTakenUseCaseProvider.get(), histogramUseCaseProvider.get(), photoTakenUseCaseProvider.get(), resetSettingsUseCaseProvider.get(), getCameraSettingsUseCaseProvider.get(), nextDualLensModeUseCaseProvider.get(), actionCameraUseCaseProvider.get(), userPreferencesRepositoryProvider.get(), deviceRotationManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Presenter get() {
    // Delegates to provide, so a caller using the Provider interface and one calling provide
    // directly get presenters built the same way.
    return provide();
  }

  /**
   * Mirrors the constructor argument for argument and adds no checks of its own. Null arguments
   * pass through silently and fail later, inside provide.
   */
  public static PreviewFactory create(PreviewModule module,
      Provider<CaptureTakenUseCase> captureTakenUseCaseProvider,
      Provider<HistogramUseCase> histogramUseCaseProvider,
      Provider<PhotoTakenUseCase> photoTakenUseCaseProvider,
      Provider<ResetAllSettingsUseCase> resetSettingsUseCaseProvider,
      Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider,
      Provider<SwitchCameraLensUseCase> nextDualLensModeUseCaseProvider,
      Provider<UpdateCameraSettingsUseCase> actionCameraUseCaseProvider,
      Provider<UserPreferencesRepository> userPreferencesRepositoryProvider,
      Provider<DeviceRotationManager> deviceRotationManagerProvider) {
    return new PreviewFactory(module, captureTakenUseCaseProvider, histogramUseCaseProvider, photoTakenUseCaseProvider, resetSettingsUseCaseProvider, getCameraSettingsUseCaseProvider, nextDualLensModeUseCaseProvider, actionCameraUseCaseProvider, userPreferencesRepositoryProvider, deviceRotationManagerProvider);
  }
}
