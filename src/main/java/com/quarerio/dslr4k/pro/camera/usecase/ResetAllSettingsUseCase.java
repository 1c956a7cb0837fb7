/*
 * Resets every advanced setting of an incoming CameraSettings and emits a RESET_ALL
 * CameraSettingsEvent. The UpdateCameraSettingsUseCase passed to the constructor is registered as
 * a result consumer for these events. The default input and the settings carried in the event both
 * come from LoadCameraSettingsUseCase's cached settings.
 */
package com.quarerio.dslr4k.pro.camera.usecase;

import com.quarerio.dslr4k.pro.base.usecase.BaseUseCase;
import com.quarerio.dslr4k.pro.camera.device.AdvancedCameraSetting;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings;
import com.quarerio.dslr4k.pro.camera.device.CameraSettingsEvent;
import com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

public final class ResetAllSettingsUseCase extends BaseUseCase {
    private final LoadCameraSettingsUseCase cameraSettingsUseCase;

    public ResetAllSettingsUseCase(UpdateCameraSettingsUseCase actionCameraUseCase, LoadCameraSettingsUseCase getCameraSettingsUseCase) {
        Intrinsics.checkParameterIsNotNull(actionCameraUseCase, "actionCameraUseCase");
        Intrinsics.checkParameterIsNotNull(getCameraSettingsUseCase, "getCameraSettingsUseCase");
        this.cameraSettingsUseCase = getCameraSettingsUseCase;
        addResultConsumer(actionCameraUseCase);
    }

    @Override
    protected ObservableTransformer<CameraSettings, CameraSettingsEvent> createTransformer() {
        return new ObservableTransformer<CameraSettings, CameraSettingsEvent>() {
            @Override
            public final Observable<CameraSettingsEvent> apply(Observable<CameraSettings> upstream) {
                return upstream.map(new Function<CameraSettings, CameraSettingsEvent>() {
                    @Override
                    public final CameraSettingsEvent apply(CameraSettings settings) {
                        // Each setting is reset in place on the object passed in, one at a time
                        // through resetSetting.
                        for (AdvancedCameraSetting advancedCameraSetting : settings.getSettings()) {
                            settings.resetSetting(advancedCameraSetting);
                        }
                        // The event carries the cached settings read at this moment, not the
                        // mapped argument; they are the same object only when the input came from
                        // the cache, as run's default does.
                        return new CameraSettingsEvent(CameraSettingsEventType.RESET_ALL, ResetAllSettingsUseCase.this.cameraSettingsUseCase.getCachedSettings(), null, 4, null);
                    }
                });
            }
        };
    }

    protected CameraSettings createDefaultSettings() {
        return this.cameraSettingsUseCase.getCachedSettings();
    }

    @Override
    public Object run() {
        return createDefaultSettings();
    }

}
