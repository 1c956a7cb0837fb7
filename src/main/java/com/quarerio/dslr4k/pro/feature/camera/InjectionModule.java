package com.quarerio.dslr4k.pro.feature.camera;

import app.util.collections.j;

import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager;
import com.quarerio.dslr4k.pro.camera.usecase.ActionCameraUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.GetCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.HistogramUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.PhotoTakenUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.SetCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.mvp.BaseFragment;
import com.quarerio.dslr4k.pro.mvp.Presenter;
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository;
import com.quarerio.dslr4k.pro.feature.controlpanel.ControlPanelFragment;
import com.quarerio.dslr4k.pro.feature.camerasettings.FooterControlPanelFragment;
import com.quarerio.dslr4k.pro.feature.camera2.CameraPreviewFragment;

/**
 * Each provide method builds a new instance on every call; none is cached here.
 */
public final class InjectionModule {
   public final CameraPreviewFragment provideCameraPreviewFragment() {
      CameraPreviewFragment fragment = CameraPreviewFragment.newInstance();
      j.a(fragment, "CameraPreviewFragment.newInstance()");
      return fragment;
   }

   public final BaseFragment provideCameraSession() {
      // Returns the container as BaseFragment, so callers see only the base type.
      return (BaseFragment)CameraPreviewContainerFragment.Companion.newInstance();
   }

   /**
    * Every use case is checked by name before construction. Arguments go to the presenter in this
    * exact order, and each call makes a new presenter.
    */
   public final Presenter provideCameraPresenter(ActionCameraUseCase actionCameraUseCase, HistogramUseCase histogramUseCase, SetCameraSettingsUseCase setCameraSettingsUseCase, GetCameraSettingsUseCase getCameraSettingsUseCase, DeviceRotationManager deviceRotationManager, PhotoTakenUseCase photoTakenUseCase, UserPreferencesRepository userPreferencesRepository) {
      j.b(actionCameraUseCase, "actionCameraUseCase");
      j.b(histogramUseCase, "histogramUseCase");
      j.b(setCameraSettingsUseCase, "setCameraSettingsUseCase");
      j.b(getCameraSettingsUseCase, "getCameraSettingsUseCase");
      j.b(deviceRotationManager, "deviceRotationManager");
      j.b(photoTakenUseCase, "photoTakenUseCase");
      j.b(userPreferencesRepository, "userPreferencesRepository");
      return (Presenter)(new CameraControlsPresenter(actionCameraUseCase, histogramUseCase, setCameraSettingsUseCase, getCameraSettingsUseCase, deviceRotationManager, photoTakenUseCase, userPreferencesRepository));
   }

   /**
    * Provides a ControlPanelFragment under the overlay name.
    */
   public final ControlPanelFragment provideOverlayFragment() {
      return ControlPanelFragment.Companion.newInstance();
   }

   /**
    * Provides a FooterControlPanelFragment under the grid name.
    */
   public final FooterControlPanelFragment provideGridFragment() {
      return FooterControlPanelFragment.Companion.newInstance();
   }
}
