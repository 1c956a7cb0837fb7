/*
 * Turns nine already-resolved camera use cases and helpers into a CameraPresenter, returned as the
 * generic Presenter type so callers such as PreviewFactory never depend on the concrete class.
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

public final class PreviewModule {
  /**
   * Holds no state and builds a new presenter on every call. The arguments reach the
   * CameraPresenter constructor in the order they arrive here, so a change to this parameter list
   * must be matched in PreviewFactory.provide.
   */
  public final Presenter create(CaptureTakenUseCase captureTakenUseCase,
      HistogramUseCase histogramUseCase, PhotoTakenUseCase photoTakenUseCase,
      ResetAllSettingsUseCase resetSettingsUseCase,
      LoadCameraSettingsUseCase getCameraSettingsUseCase,
      SwitchCameraLensUseCase nextDualLensModeUseCase, UpdateCameraSettingsUseCase actionCameraUseCase,
      UserPreferencesRepository userPreferencesRepository,
      DeviceRotationManager deviceRotationManager) {
    return new CameraPresenter(captureTakenUseCase, histogramUseCase, photoTakenUseCase, resetSettingsUseCase, getCameraSettingsUseCase, nextDualLensModeUseCase, actionCameraUseCase, userPreferencesRepository, deviceRotationManager);
  }
}
