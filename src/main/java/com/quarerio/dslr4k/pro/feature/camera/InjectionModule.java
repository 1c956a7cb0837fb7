/*
 * Creates the camera feature's fragments and its presenter. Four methods delegate to each class's
 * own static factory, and only the preview fragment is checked for null here.
 * provideCameraPresenter checks its seven dependencies for null and builds a new
 * CameraViewPresenter from them. The factories in this package call these methods and add their
 * own null check.
 */
package com.quarerio.dslr4k.pro.feature.camera;

import kotlin.jvm.internal.Intrinsics;

import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager;
import com.quarerio.dslr4k.pro.camera.usecase.UpdateCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.HistogramUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.PhotoTakenUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.SetCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.mvp.BaseFragment;
import com.quarerio.dslr4k.pro.mvp.Presenter;
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository;
import com.quarerio.dslr4k.pro.feature.controlpanel.ControlPanelFragment;
import com.quarerio.dslr4k.pro.feature.camerasettings.FooterControlPanelFragment;
import com.quarerio.dslr4k.pro.feature.camera2.CameraPreviewFragment;

public final class InjectionModule {
   public final CameraPreviewFragment provideCameraPreviewFragment() {
      CameraPreviewFragment fragment = CameraPreviewFragment.newInstance();
      // Throws if newInstance returned null, so this method never hands back a null fragment.
      Intrinsics.checkExpressionValueIsNotNull(fragment, "CameraPreviewFragment.newInstance()");
      return fragment;
   }

   /**
    * The return type is BaseFragment, so callers see only the base type of the container fragment.
    */
   public final BaseFragment provideCameraPreviewContainerFragment() {
      return CameraPreviewContainerFragment.Companion.newInstance();
   }

   public final Presenter provideCameraPresenter(UpdateCameraSettingsUseCase actionCameraUseCase, HistogramUseCase histogramUseCase, SetCameraSettingsUseCase setCameraSettingsUseCase, LoadCameraSettingsUseCase getCameraSettingsUseCase, DeviceRotationManager deviceRotationManager, PhotoTakenUseCase photoTakenUseCase, UserPreferencesRepository userPreferencesRepository) {
      // Each check throws and names the parameter if its value is null, before any presenter is
      // built.
      Intrinsics.checkParameterIsNotNull(actionCameraUseCase, "actionCameraUseCase");
      Intrinsics.checkParameterIsNotNull(histogramUseCase, "histogramUseCase");
      Intrinsics.checkParameterIsNotNull(setCameraSettingsUseCase, "setCameraSettingsUseCase");
      Intrinsics.checkParameterIsNotNull(getCameraSettingsUseCase, "getCameraSettingsUseCase");
      Intrinsics.checkParameterIsNotNull(deviceRotationManager, "deviceRotationManager");
      Intrinsics.checkParameterIsNotNull(photoTakenUseCase, "photoTakenUseCase");
      Intrinsics.checkParameterIsNotNull(userPreferencesRepository, "userPreferencesRepository");
      // A new presenter on every call; this module holds no instance.
      return new CameraViewPresenter(actionCameraUseCase, histogramUseCase, setCameraSettingsUseCase, getCameraSettingsUseCase, deviceRotationManager, photoTakenUseCase, userPreferencesRepository);
   }

   /**
    * Returned without a null check here, as is the footer fragment below.
    */
   public final ControlPanelFragment provideControlPanelFragment() {
      return ControlPanelFragment.companion.newInstance();
   }

   public final FooterControlPanelFragment provideFooterControlPanelFragment() {
      return FooterControlPanelFragment.Companion.create();
   }
}
