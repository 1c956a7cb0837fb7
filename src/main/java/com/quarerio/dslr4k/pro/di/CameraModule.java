/*
 * Builds the camera use cases by hand, one method per type, each passing its collaborators in
 * through constructor arguments. LoadCameraSettingsUseCase is the common input for the capture,
 * reset, lens-switch and settings-setter use cases. The setter is also subscribed to that loader,
 * and a load is started while the setter is being built. No method caches anything, so each call
 * returns a new object.
 */
package com.quarerio.dslr4k.pro.di;

import android.hardware.SensorManager;

import com.quarerio.dslr4k.pro.data.settings.CameraSettingsRepository;
import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager;
import com.quarerio.dslr4k.pro.camera.usecase.CaptureTakenUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.DeleteMediaUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.HistogramUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.ResetAllSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.PhotoTakenUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.SwitchCameraLensUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.UpdateCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.SetCameraSettingsUseCase;

@SuppressWarnings("unused")
public final class CameraModule {

    /**
     * Wraps the given setter. If the setter came from provideSetCameraSettingsUseCase below, it is
     * already subscribed to a loader and a load has already been started.
     */
    public UpdateCameraSettingsUseCase provideActionCameraUseCase(
            final SetCameraSettingsUseCase setCameraSettingsUseCase) {
        return new UpdateCameraSettingsUseCase(setCameraSettingsUseCase);
    }

    public CaptureTakenUseCase provideCaptureTakenUseCase(
            LoadCameraSettingsUseCase getCameraSettingsUseCase) {
        return new CaptureTakenUseCase(getCameraSettingsUseCase);
    }

    public LoadCameraSettingsUseCase provideGetCameraSettingsUseCase(
            CameraSettingsRepository cameraSettingsRepository) {
        return new LoadCameraSettingsUseCase(cameraSettingsRepository);
    }

    public PhotoTakenUseCase providePhotoTakenUseCase() {
        return new PhotoTakenUseCase();
    }

    public ResetAllSettingsUseCase provideResetAllSettingsUseCase(
            UpdateCameraSettingsUseCase actionCameraUseCase,
            LoadCameraSettingsUseCase getCameraSettingsUseCase) {
        return new ResetAllSettingsUseCase(actionCameraUseCase, getCameraSettingsUseCase);
    }

    /**
     * Calling this twice with the same loader subscribes two setters to it and calls execute on it
     * twice, because nothing here checks whether a setter already exists.
     */
    public SetCameraSettingsUseCase provideSetCameraSettingsUseCase(
            LoadCameraSettingsUseCase getCameraSettingsUseCase,
            CameraSettingsRepository cameraSettingsRepository) {
        SetCameraSettingsUseCase setCameraSettingsUseCase = new SetCameraSettingsUseCase(
                cameraSettingsRepository, getCameraSettingsUseCase);
        // subscribe the setter to the loaded settings, then start loading
        getCameraSettingsUseCase.subscribe(setCameraSettingsUseCase);
        // The setter is subscribed before execute is called, so it is already registered when the
        // load begins. execute receives null as its argument.
        getCameraSettingsUseCase.execute(null);
        return setCameraSettingsUseCase;
    }

    public HistogramUseCase provideHistogramUseCase() {
        return new HistogramUseCase();
    }

    public SwitchCameraLensUseCase provideSwitchCameraLensUseCase(
            LoadCameraSettingsUseCase getCameraSettingsUseCase) {
        return new SwitchCameraLensUseCase(getCameraSettingsUseCase);
    }

    public DeleteMediaUseCase provideDeleteMediaUseCase() {
        return new DeleteMediaUseCase();
    }

    @SuppressWarnings("unused")
    public DeviceRotationManager provideSensorController(SensorManager sensorManager) {
        return new DeviceRotationManager(sensorManager);
    }
}
