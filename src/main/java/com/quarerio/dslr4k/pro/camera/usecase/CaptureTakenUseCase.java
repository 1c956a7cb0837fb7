/*
 * Refreshes the current value of automatic-mode camera settings with what the camera actually used
 * for a finished capture. Each incoming HardwareSettingChange first receives the settings object
 * that LoadCameraSettingsUseCase caches. The settings whose mode is AUTO are then collected, and
 * each is matched by name to a CaptureResult or CameraCharacteristics key and converted into the
 * setting's own unit. The same change object is emitted, and any failure is logged and passed on
 * as a stream error.
 */
package com.quarerio.dslr4k.pro.camera.usecase;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.RggbChannelVector;

import kotlin.jvm.internal.Intrinsics;
import com.quarerio.dslr4k.pro.base.usecase.BaseUseCase;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import com.quarerio.dslr4k.pro.camera.device.AdvancedCameraSetting;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings;
import com.quarerio.dslr4k.pro.camera.device.SettingMode;
import com.quarerio.dslr4k.pro.utils.ColorTemperature;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CaptureTakenUseCase extends BaseUseCase {

    /**
     * Built with both constructor arguments null; run hands out a new one on each call.
     */
    protected HardwareSettingChange createInitialState() {
        return new HardwareSettingChange(null, null);
    }

    @Override
    protected ObservableTransformer<HardwareSettingChange, HardwareSettingChange> createTransformer() {


        return new ObservableTransformer<HardwareSettingChange, HardwareSettingChange>() {

            @Override
            public Observable<HardwareSettingChange> apply(Observable<HardwareSettingChange> it) {
                return it.map(new Function() {


                    public final HardwareSettingChange apply(HardwareSettingChange change) {
                        // The change now references the same CameraSettings object that
                        // getCachedSettings returns to every caller, not a separate one.
                        change.setSettings(CaptureTakenUseCase.this.loadSettingsUseCase.getCachedSettings());
                        CameraSettings settings = change.getSettings();
                        // Kotlin's throwNpe raises NullPointerException, so a null cache aborts
                        // this change and the error reaches doOnError.
                        if (settings == null) {
                            Intrinsics.throwNpe();
                        }

                        // Only AUTO settings are gathered, and the loop below walks only this
                        // list, so settings in any other mode keep whatever value they already
                        // had.
                        Collection autoSettings = new ArrayList();
                        AdvancedCameraSetting[] allSettings = settings.getSettings();
                        int count = allSettings.length;

                        for (int index = 0; index < count; ++index) {
                            AdvancedCameraSetting setting = allSettings[index];
                            boolean isAuto = setting.getMode() == SettingMode.AUTO;
                            if (isAuto) {
                                autoSettings.add(setting);
                            }
                        }

                        List autoList = (List) autoSettings;
                        int position = 0;

                        // A key missing from the capture result or characteristics unboxes null
                        // and throws NullPointerException, which ends this change in doOnError.
                        for (int size = autoList.size(); position < size; ++position) {
                            String name = ((AdvancedCameraSetting) autoList.get(position)).getName();
                            // Each case value is the String hash code of the name tested inside
                            // it, and the equals check keeps out a different name with a colliding
                            // hash; names matching no case are left unchanged.
                            switch (name.hashCode()) {
                                case 70:
                                    // Focus is stored as 1 − distance / |hyperfocal − minimum|,
                                    // with negative results, and the NaN of a fixed-focus lens
                                    // (both distances 0), clamped to 0. Camera2 reports all
                                    // three values in diopters. Example: focus 2, hyperfocal 0.5
                                    // and minimum 10 give 1 − 2/9.5 ≈ 0.79, and a focus of 0 gives
                                    // 1.
                                    if (name.equals("F")) {
                                        ((AdvancedCameraSetting) autoList.get(position)).setCurrentValue(1.0F - ((Number) change.getTotalCaptureResult().get(CaptureResult.LENS_FOCUS_DISTANCE)).floatValue() / Math.abs(((Number) change.getCameraCharacteristics().get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE)).floatValue() - ((Number) change.getCameraCharacteristics().get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)).floatValue()));
                                        // NaN needs its own test because every comparison with NaN
                                        // is false, so the < 0 check alone would let it through.
                                        if (((AdvancedCameraSetting) autoList.get(
                                                position)).getCurrentValue() < 0 || Float.isNaN(((AdvancedCameraSetting) autoList.get(position)).getCurrentValue())) {
                                            ((AdvancedCameraSetting) autoList.get(position)).setCurrentValue(0.0F);
                                        }
                                    } else {
                                        ((AdvancedCameraSetting) autoList.get(position)).getCurrentValue();
                                    }
                                    break;
                                case 83:
                                    // Exposure time arrives in nanoseconds and is stored first,
                                    // then replaced by one second divided by it, giving the
                                    // shutter denominator: 8,000,000 ns becomes 1,000,000,000 /
                                    // 8,000,000 = 125, that is 1/125 s.
                                    if (name.equals("S")) {
                                        ((AdvancedCameraSetting) autoList.get(position)).setCurrentValue(((Number) change.getTotalCaptureResult().get(CaptureResult.SENSOR_EXPOSURE_TIME)).longValue());
                                        ((AdvancedCameraSetting) autoList.get(position)).setCurrentValue(1_000_000_000L / ((AdvancedCameraSetting) autoList.get(position)).getCurrentValue());
                                    } else {
                                        ((AdvancedCameraSetting) autoList.get(position)).getCurrentValue();
                                    }
                                    break;
                                case 2225:
                                    // Exposure compensation is taken as the integer step count the
                                    // result reports, stored as a float without scaling by the
                                    // step size.
                                    if (name.equals("EV")) {
                                        ((AdvancedCameraSetting) autoList.get(position)).setCurrentValue((float) ((Number) change.getTotalCaptureResult().get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION)).intValue());
                                    } else {
                                        ((AdvancedCameraSetting) autoList.get(position)).getCurrentValue();
                                    }
                                    break;
                                case 2763:
                                    // The result's per-channel color-correction gains are passed
                                    // through ColorTemperature.kelvinFromGains, and that result is
                                    // stored as a float.
                                    if (name.equals("WB")) {
                                        ((AdvancedCameraSetting) autoList.get(position)).setCurrentValue((float) ColorTemperature.kelvinFromGains((RggbChannelVector) change.getTotalCaptureResult().get(CaptureResult.COLOR_CORRECTION_GAINS)));
                                    } else {
                                        ((AdvancedCameraSetting) autoList.get(position)).getCurrentValue();
                                    }
                                    break;
                                case 72805:
                                    // The result's sensor sensitivity is an integer, stored
                                    // unchanged as a float.
                                    if (name.equals("ISO")) {
                                        ((AdvancedCameraSetting) autoList.get(position)).setCurrentValue((float) ((Number) change.getTotalCaptureResult().get(CaptureResult.SENSOR_SENSITIVITY)).intValue());
                                    } else {
                                        ((AdvancedCameraSetting) autoList.get(position)).getCurrentValue();
                                    }
                                    break;
                                default:
                                    ((AdvancedCameraSetting) autoList.get(position)).getCurrentValue();
                                    break;
                            }
                        }

                        return change;
                    }

                    @Override
                    public Object apply(Object o) {
                        return apply((HardwareSettingChange) o);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    // This only logs; doOnError passes the error on, so the stream still
                    // terminates with it.
                    @Override
                    public final void accept(Throwable it) {
                        Logger.instance.error(
                                CaptureTakenUseCase.this.getClass().getSimpleName(),
                                "Failed to execute CaptureTakenUseCase", it
                        );
                    }
                });
            }
        };
    }

    /**
     * Each run produces a fresh change rather than reusing one, since the mapper writes the
     * settings into the change it receives.
     */
    @Override
    public Object run() {
        return createInitialState();
    }


    /**
     * Only read here, through getCachedSettings at the start of every mapping; this class never
     * asks it to load.
     */
    private final LoadCameraSettingsUseCase loadSettingsUseCase;

    public CaptureTakenUseCase(LoadCameraSettingsUseCase getCameraSettingsUseCase) {
        Intrinsics.checkParameterIsNotNull(getCameraSettingsUseCase, "getCameraSettingsUseCase");
        this.loadSettingsUseCase = getCameraSettingsUseCase;
    }


}
