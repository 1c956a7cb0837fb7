/*
 * Reads camera settings from CameraSettingsRepository on each Unit trigger and copies them into
 * one long-lived CameraSettings object, which every emission and every getCachedSettings call hand
 * out. The two scheduler overrides pair the use case with RxJava's I/O scheduler for subscription
 * and the Android main thread for observation.
 */
package com.quarerio.dslr4k.pro.camera.usecase;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import com.quarerio.dslr4k.pro.base.usecase.BaseUseCase;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings;
import com.quarerio.dslr4k.pro.data.settings.CameraSettingsRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class LoadCameraSettingsUseCase extends BaseUseCase {
    /**
     * Created once in the constructor and never reassigned, so it can also serve as the lock for
     * copies into it.
     */
    private CameraSettings cachedSettings;


    @Override
    protected Scheduler getSubscribeScheduler() {
        Scheduler scheduler = Schedulers.io();
        Intrinsics.checkExpressionValueIsNotNull(scheduler, "Schedulers.io()");
        return scheduler;
    }

    @Override
    protected Scheduler getObserveScheduler() {
        Scheduler scheduler = AndroidSchedulers.mainThread();
        Intrinsics.checkExpressionValueIsNotNull(scheduler, "AndroidSchedulers.mainThread()");
        return scheduler;
    }

    @Override
    protected ObservableTransformer<Unit, CameraSettings> createTransformer() {
        return new ObservableTransformer<Unit, CameraSettings>() {
            @Override
            public Observable<CameraSettings> apply(Observable<Unit> it) {
                return it.map(new Function() {
                    public final CameraSettings apply(Unit it) {
                        CameraSettings next = repository.getCameraSettings();
                        // Copying into the existing object, instead of replacing it with next,
                        // keeps every reference already handed out, such as the one
                        // CaptureTakenUseCase stores in a change, pointing at the latest values.
                        synchronized (cachedSettings) {
                            cachedSettings.copyFrom(next);
                            return cachedSettings;
                        }
                    }

                    @Override
                    public Object apply(Object o) {
                        return apply((Unit) o);
                    }
                });
            }
        };
    }

    /**
     * Returned without taking the lock; before the first load, this is the empty CameraSettings
     * built in the constructor.
     */
    public final CameraSettings getCachedSettings() {
        return this.cachedSettings;
    }


    private final CameraSettingsRepository repository;

    public LoadCameraSettingsUseCase(CameraSettingsRepository cameraSettingsRepository) {
        Intrinsics.checkParameterIsNotNull(cameraSettingsRepository, "cameraSettingsRepository");
        this.repository = cameraSettingsRepository;
        this.cachedSettings = new CameraSettings();
    }


    @Override
    public Object run() {
        // prepare has no body in this class, so run only yields the Unit that drives a load.
        prepare();
        return Unit.INSTANCE;
    }

    protected void prepare() {

    }
}
