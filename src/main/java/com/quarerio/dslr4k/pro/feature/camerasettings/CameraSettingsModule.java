/*
 * Assembles an AdvancedCameraSettingsPresenter from seven resolved dependencies and exposes it
 * only as a Presenter.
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

public final class CameraSettingsModule {
  /**
   * Stateless; each call returns a new presenter. The parameter order must stay in step with
   * CameraSettingsFactory.provide, which supplies the arguments positionally.
   */
  public final Presenter create(LoadCameraSettingsUseCase getCameraSettingsUseCase,
      SetCameraSettingsUseCase setCameraSettingsUseCase,
      UpdateCameraSettingsUseCase actionCameraUseCase,
      SwitchCameraLensUseCase nextDualLensModeUseCase, CaptureTakenUseCase captureTakenUseCase,
      DeviceRotationManager deviceRotationManager, PhotoTakenUseCase photoTakenUseCase) {
    return new AdvancedCameraSettingsPresenter(getCameraSettingsUseCase, setCameraSettingsUseCase, actionCameraUseCase, nextDualLensModeUseCase, captureTakenUseCase, deviceRotationManager, photoTakenUseCase);
  }
}
