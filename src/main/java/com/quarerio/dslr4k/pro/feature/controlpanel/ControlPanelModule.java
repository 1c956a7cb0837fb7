/*
 * Creates the CameraControlsPresenter from three resolved dependencies, returned as a plain
 * Presenter.
 */
package com.quarerio.dslr4k.pro.feature.controlpanel;

import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager;
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.UpdateCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.mvp.Presenter;

public final class ControlPanelModule {
  public final Presenter create(UpdateCameraSettingsUseCase actionCameraUseCase,
      LoadCameraSettingsUseCase getCameraSettingsUseCase,
      DeviceRotationManager deviceRotationManager) {
    return new CameraControlsPresenter(actionCameraUseCase, getCameraSettingsUseCase, deviceRotationManager);
  }
}
