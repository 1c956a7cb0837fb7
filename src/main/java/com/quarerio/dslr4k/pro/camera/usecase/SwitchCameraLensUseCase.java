/*
 * Toggles the lens of the Device held in LoadCameraSettingsUseCase's cached settings and emits
 * that device on the Android main thread. The input value is ignored and only triggers the switch;
 * run returns a bare Object. Errors are logged and replaced by the cached device, so subscribers
 * see the device in whatever state it reached.
 */
package com.quarerio.dslr4k.pro.camera.usecase;

import com.quarerio.dslr4k.pro.base.usecase.BaseUseCase;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import com.quarerio.dslr4k.pro.camera.device.Device;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchCameraLensUseCase extends BaseUseCase<Object, Device> {
    private final LoadCameraSettingsUseCase cameraSettingsUseCase;

    @Override
    protected Scheduler getObserveScheduler() {
        // Main-thread delivery is declared here and again by the observeOn at the end of the
        // transformer.
        Scheduler scheduler = AndroidSchedulers.mainThread();
        Intrinsics.checkExpressionValueIsNotNull(scheduler, "AndroidSchedulers.mainThread()");
        return scheduler;
    }

    public SwitchCameraLensUseCase(LoadCameraSettingsUseCase getCameraSettingsUseCase) {
        Intrinsics.checkParameterIsNotNull(getCameraSettingsUseCase, "getCameraSettingsUseCase");
        this.cameraSettingsUseCase = getCameraSettingsUseCase;
    }

    @Override
    protected ObservableTransformer<Object, Device> createTransformer() {
        return new ObservableTransformer<Object, Device>() {

            @Override
            public final Observable<Device> apply(Observable<Object> upstream) {
                return upstream.map(new Function<Object, Device>() {
                    @Override
                    public final Device apply(Object obj) {
                        // The device may be null; in that case no switch happens and the read
                        // below returns whatever the cache holds.
                        Device device = SwitchCameraLensUseCase.this.cameraSettingsUseCase.getCachedSettings().getDevice();
                        if (device != null) {
                            device.switchLens();
                        }
                        // The cache is read again instead of reusing the local, so the emitted
                        // device is whatever the cached settings hold after the switch.
                        return SwitchCameraLensUseCase.this.cameraSettingsUseCase.getCachedSettings().getDevice();
                    }
                }).onErrorReturn(new Function<Throwable, Device>() {
                    @Override
                    public final Device apply(Throwable th) {
                        Logger logger = Logger.INSTANCE;
                        String simpleName = SwitchCameraLensUseCase.this.getClass().getSimpleName();
                        Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
                        Intrinsics.checkExpressionValueIsNotNull(th, "it");
                        logger.log(simpleName, "Failed to switch camera lens", th);
                        // Returning the cached device turns a failure into a normal item, so the
                        // stream completes instead of ending in an error.
                        return SwitchCameraLensUseCase.this.cameraSettingsUseCase.getCachedSettings().getDevice();
                    }
                }).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    @Override
    protected Object run() {
        return new Object();
    }
}
