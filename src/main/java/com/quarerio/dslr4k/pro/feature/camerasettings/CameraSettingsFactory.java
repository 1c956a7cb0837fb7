/*
 * Builds the advanced camera-settings Presenter for Dagger. It keeps a CameraSettingsModule and
 * seven providers, and on each get it resolves one instance from every provider and hands them to
 * the module, which returns an AdvancedCameraSettingsPresenter. Construction only stores
 * references, so every dependency is fetched lazily and again on each call. A null from the module
 * becomes a NullPointerException rather than a returned value.
 */
package com.quarerio.dslr4k.pro.feature.camerasettings;

import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager;
import com.quarerio.dslr4k.pro.camera.usecase.CaptureTakenUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.PhotoTakenUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.SwitchCameraLensUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.UpdateCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.SetCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.mvp.Presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CameraSettingsFactory implements Factory<Presenter> {
  private final CameraSettingsModule module;

  private final Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider;

  /**
   * Among the factories shown, only this one receives a SetCameraSettingsUseCase provider.
   */
  private final Provider<SetCameraSettingsUseCase> setCameraSettingsUseCaseProvider;

  private final Provider<UpdateCameraSettingsUseCase> actionCameraUseCaseProvider;

  private final Provider<SwitchCameraLensUseCase> nextDualLensModeUseCaseProvider;

  private final Provider<CaptureTakenUseCase> captureTakenUseCaseProvider;

  private final Provider<DeviceRotationManager> deviceRotationManagerProvider;

  private final Provider<PhotoTakenUseCase> photoTakenUseCaseProvider;

  /**
   * Only stores references; no provider is invoked here.
   */
  public CameraSettingsFactory(CameraSettingsModule module,
      Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider,
      Provider<SetCameraSettingsUseCase> setCameraSettingsUseCaseProvider,
      Provider<UpdateCameraSettingsUseCase> actionCameraUseCaseProvider,
      Provider<SwitchCameraLensUseCase> nextDualLensModeUseCaseProvider,
      Provider<CaptureTakenUseCase> captureTakenUseCaseProvider,
      Provider<DeviceRotationManager> deviceRotationManagerProvider,
      Provider<PhotoTakenUseCase> photoTakenUseCaseProvider) {
    this.module = module;
    this.getCameraSettingsUseCaseProvider = getCameraSettingsUseCaseProvider;
    this.setCameraSettingsUseCaseProvider = setCameraSettingsUseCaseProvider;
    this.actionCameraUseCaseProvider = actionCameraUseCaseProvider;
    this.nextDualLensModeUseCaseProvider = nextDualLensModeUseCaseProvider;
    this.captureTakenUseCaseProvider = captureTakenUseCaseProvider;
    this.deviceRotationManagerProvider = deviceRotationManagerProvider;
    this.photoTakenUseCaseProvider = photoTakenUseCaseProvider;
  }

  public Presenter provide() {
    // Provider order follows CameraSettingsModule.create, not PreviewFactory's order for the
    // shared use cases, so the two lists cannot be copied between factories. Each provider is
    // called exactly once per invocation.
    return Preconditions.checkNotNull(module.create(getCameraSettingsUseCaseProvider.get(), setCameraSettingsUseCaseProvider.get(), actionCameraUseCaseProvider.get(), nextDualLensModeUseCaseProvider.get(), captureTakenUseCaseProvider.get(), deviceRotationManagerProvider.get(), photoTakenUseCaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Presenter get() {
    // Same path as provide, so injected and direct callers behave identically.
    return provide();
  }

  /**
   * One-for-one wrapper around the constructor, with no validation of its arguments.
   */
  public static CameraSettingsFactory create(CameraSettingsModule module,
      Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider,
      Provider<SetCameraSettingsUseCase> setCameraSettingsUseCaseProvider,
      Provider<UpdateCameraSettingsUseCase> actionCameraUseCaseProvider,
      Provider<SwitchCameraLensUseCase> nextDualLensModeUseCaseProvider,
      Provider<CaptureTakenUseCase> captureTakenUseCaseProvider,
      Provider<DeviceRotationManager> deviceRotationManagerProvider,
      Provider<PhotoTakenUseCase> photoTakenUseCaseProvider) {
    return new CameraSettingsFactory(module, getCameraSettingsUseCaseProvider, setCameraSettingsUseCaseProvider, actionCameraUseCaseProvider, nextDualLensModeUseCaseProvider, captureTakenUseCaseProvider, deviceRotationManagerProvider, photoTakenUseCaseProvider);
  }
}
