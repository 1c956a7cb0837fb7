/*
 * Builds the control-panel Presenter for Dagger. It stores a ControlPanelModule and three
 * providers, and on each get it resolves them and lets the module create a
 * CameraControlsPresenter. Nothing is resolved at construction, and a null from the module raises
 * a NullPointerException.
 */
package com.quarerio.dslr4k.pro.feature.controlpanel;

import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager;
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.UpdateCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.mvp.Presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ControlPanelFactory implements Factory<Presenter> {
  private final ControlPanelModule module;

  private final Provider<UpdateCameraSettingsUseCase> actionCameraUseCaseProvider;

  private final Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider;

  private final Provider<DeviceRotationManager> deviceRotationManagerProvider;

  public ControlPanelFactory(ControlPanelModule module,
      Provider<UpdateCameraSettingsUseCase> actionCameraUseCaseProvider,
      Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider,
      Provider<DeviceRotationManager> deviceRotationManagerProvider) {
    this.module = module;
    this.actionCameraUseCaseProvider = actionCameraUseCaseProvider;
    this.getCameraSettingsUseCaseProvider = getCameraSettingsUseCaseProvider;
    this.deviceRotationManagerProvider = deviceRotationManagerProvider;
  }

  public Presenter provide() {
    // Resolves the update use case, then the load use case, then the rotation manager, matching
    // ControlPanelModule.create's parameters. This is a smaller set than the other presenters
    // receive.
    return Preconditions.checkNotNull(module.create(actionCameraUseCaseProvider.get(), getCameraSettingsUseCaseProvider.get(), deviceRotationManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Presenter get() {
    return provide();
  }

  public static ControlPanelFactory create(ControlPanelModule module,
      Provider<UpdateCameraSettingsUseCase> actionCameraUseCaseProvider,
      Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider,
      Provider<DeviceRotationManager> deviceRotationManagerProvider) {
    return new ControlPanelFactory(module, actionCameraUseCaseProvider, getCameraSettingsUseCaseProvider, deviceRotationManagerProvider);
  }
}
