/*
 * Saves camera settings changes. Incoming values are merged into the settings last received
 * through accept, and that stored object is written to CameraSettingsRepository. A new thread then
 * asks LoadCameraSettingsUseCase to run again. accept must be called before any update, or the
 * update fails with SettingsNotReadyException. Every failure is logged and turned into a
 * DefaultComponent, so subscribers receive a DefaultComponent on success and on failure alike.
 */
package com.quarerio.dslr4k.pro.camera.usecase;

import com.quarerio.dslr4k.pro.base.DefaultComponent;
import com.quarerio.dslr4k.pro.base.usecase.BaseUseCase;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings;
import com.quarerio.dslr4k.pro.data.settings.CameraSettingsRepository;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SetCameraSettingsUseCase extends BaseUseCase implements Consumer<CameraSettings> {
    private final LoadCameraSettingsUseCase cameraSettingsUseCase;
    /**
     * Target of every update: written by accept, read and mutated by the map, and null until the
     * first accept call.
     */
    private CameraSettings settings;
    private final CameraSettingsRepository repository;

    @Override
    protected Scheduler getSubscribeScheduler() {
        // Returned as the subscribe scheduler; the Intrinsics check throws if the value is ever
        // null.
        Scheduler scheduler = Schedulers.io();
        Intrinsics.checkExpressionValueIsNotNull(scheduler, "Schedulers.io()");
        return scheduler;
    }

    public SetCameraSettingsUseCase(CameraSettingsRepository cameraSettingsRepository, LoadCameraSettingsUseCase getCameraSettingsUseCase) {
        Intrinsics.checkParameterIsNotNull(cameraSettingsRepository, "cameraSettingsRepository");
        Intrinsics.checkParameterIsNotNull(getCameraSettingsUseCase, "getCameraSettingsUseCase");
        this.repository = cameraSettingsRepository;
        this.cameraSettingsUseCase = getCameraSettingsUseCase;
    }

    // Re-runs the settings use case on a separate thread after the settings were saved.
    private final Thread startSettingsUpdateThread() {

        final class SettingsUpdateBlock extends Lambda<Unit> implements Function0<Unit> {
            public final void update() {
                cameraSettingsUseCase.execute(null);
            }

            SettingsUpdateBlock() {
                super(0);
            }

            @Override
            public Unit invoke() {
                update();
                return Unit.INSTANCE;
            }
        }

        // The thread starts at once as a non-daemon thread named CameraSettingsUpdated; with
        // Kotlin's thread(), a priority of -1 leaves the priority unchanged and null keeps the
        // default class loader.
        return ThreadsKt.thread(true, false, null, "CameraSettingsUpdated", -1, new SettingsUpdateBlock());
    }


    @Override
    public void accept(CameraSettings cameraSettings) {
        // The reference is stored as is, and later updates mutate this same object through
        // copyFrom.
        this.settings = cameraSettings;
    }

    @Override
    protected ObservableTransformer<CameraSettings, DefaultComponent> createTransformer() {
        return new ObservableTransformer<CameraSettings, DefaultComponent>() {
            @Override
            public final Observable<DefaultComponent> apply(Observable<CameraSettings> upstream) {
                return upstream.map(new Function<CameraSettings, DefaultComponent>() {
                    @Override
                    public final DefaultComponent apply(CameraSettings cameraSettings) throws SettingsNotReadyException {
                        // Before any accept call there is nothing to merge into, so the update
                        // fails here and ends in the fallback below.
                        if (SetCameraSettingsUseCase.this.settings == null) {
                            throw new SettingsNotReadyException("Cannot update settings yet!");
                        } else {
                            CameraSettings currentSettings = SetCameraSettingsUseCase.this.settings;
                            if (currentSettings != null) {
                                // The stored settings take on the incoming values, and the stored
                                // object is what gets saved next.
                                currentSettings.copyFrom(cameraSettings);
                            }

                            CameraSettingsRepository settingsRepository = SetCameraSettingsUseCase.this.repository;
                            CameraSettings settingsToSave = SetCameraSettingsUseCase.this.settings;
                            if (settingsToSave == null) {
                                Intrinsics.throwNpe();
                            }

                            // The save completes before the reload thread starts, so the reload
                            // begins only after the repository has the new values.
                            settingsRepository.save(settingsToSave);
                            SetCameraSettingsUseCase.this.startSettingsUpdateThread();
                            return new DefaultComponent();
                        }
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        // Logs every error, including SettingsNotReadyException, before
                        // onErrorReturn replaces it with a DefaultComponent; after that
                        // replacement the stream completes instead of taking further items.
                        Logger logger = Logger.INSTANCE;
                        String simpleName = SetCameraSettingsUseCase.this.getClass().getSimpleName();
                        Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
                        Intrinsics.checkExpressionValueIsNotNull(throwable, "it");
                        logger.log(simpleName, "Failed to update settings", throwable);
                    }
                }).onErrorReturn(SettingsErrorFallback.INSTANCE);
            }
        };
    }

    protected CameraSettings createDefaultSettings() {
        return new CameraSettings();
    }

    @Override
    public Object run() {
        return createDefaultSettings();
    }

}
