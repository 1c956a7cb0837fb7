/*
 * Applies camera-setting events: each event's CameraSettings is changed in place according to the
 * event type. For flash, format, grid and delay changes, the settings are also passed to
 * SetCameraSettingsUseCase on a newly started thread. Because the class is a Consumer, it can be
 * subscribed directly to an event stream, and accept feeds each event into execute. The same event
 * object is emitted in every case, whether or not anything was applied, and mapping errors are
 * logged before they continue downstream.
 */
package com.quarerio.dslr4k.pro.camera.usecase;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import com.quarerio.dslr4k.pro.base.usecase.BaseUseCase;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings;
import com.quarerio.dslr4k.pro.camera.device.CameraSettingsEvent;
import com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class UpdateCameraSettingsUseCase extends BaseUseCase implements Consumer<CameraSettingsEvent> {

    @Override
    public Object run() {
        return createInitialState();
    }

    /**
     * An event handed on by another use case goes through this one like any other.
     */
    @Override
    public void accept(CameraSettingsEvent event) {
        execute(event);
    }

    @Override
    protected Scheduler getObserveScheduler() {
        // Emitted events are delivered on the Android main thread; this class does not override
        // the subscribe scheduler.
        Scheduler scheduler = AndroidSchedulers.mainThread();
        Intrinsics.checkExpressionValueIsNotNull(scheduler, "AndroidSchedulers.mainThread()");
        return scheduler;
    }

    protected CameraSettingsEvent createInitialState() {
        // run yields this event, typed SETTING_AFFECTED_EXPOSURE, with null for its other two
        // arguments.
        return new CameraSettingsEvent(CameraSettingsEventType.SETTING_AFFECTED_EXPOSURE, null, null, 6, null);
    }

    @Override
    protected ObservableTransformer<CameraSettingsEvent, CameraSettingsEvent> createTransformer() {
        return new ObservableTransformer<CameraSettingsEvent, CameraSettingsEvent>() {

            @Override
            public Observable<CameraSettingsEvent> apply(Observable<CameraSettingsEvent> it) {
                return it.map(new Function() {
                    public final CameraSettingsEvent apply(CameraSettingsEvent action) {
                        CameraSettingsEventType type;
                        if (action != null) {
                            type = action.getType();
                        } else {
                            type = null;
                        }

                        // A null event or an event without a type passes through untouched.
                        if (type == null) {
                            return action;
                        } else {
                            CameraSettings settings;
                            switch (type) {
                                // Flash is switched off in place when unsupported, but nothing is
                                // scheduled for this type, so the change stays on the settings
                                // object only.
                                case SETTING_AFFECTED_EXPOSURE:
                                    settings = action.getCameraSettings();
                                    if (settings != null) {
                                        settings.disableFlashIfUnsupported();
                                    }
                                    return action;
                                // FLASH, FORMAT, GRID and DELAY each mutate the settings and then
                                // break out to the shared scheduleUpdate call; when the settings
                                // are null they return early and nothing is scheduled.
                                case FLASH:
                                    settings = action.getCameraSettings();
                                    if (settings != null) {
                                        settings.cycleFlashMode();
                                    } else {
                                        return action;
                                    }
                                    break;
                                case FORMAT:
                                    settings = action.getCameraSettings();
                                    if (settings != null) {
                                        settings.resolveImageFormat();
                                    } else {
                                        return action;
                                    }
                                    break;
                                case GRID:
                                    settings = action.getCameraSettings();
                                    if (settings != null) {
                                        settings.cycleGridMode();
                                    } else {
                                        return action;
                                    }
                                    break;
                                case DELAY:
                                    settings = action.getCameraSettings();
                                    if (settings != null) {
                                        settings.cycleDelay();
                                    } else {
                                        return action;
                                    }
                                    break;
                                // INVERT toggles the lens in place and returns without scheduling
                                // an update, just as SETTING_AFFECTED_EXPOSURE does.
                                case INVERT:
                                    settings = action.getCameraSettings();
                                    if (settings != null) {
                                        settings.toggleFrontLens();
                                    }
                                    return action;
                                default:
                                    return action;
                            }

                            // The thread is started without being joined, so the event can be
                            // emitted before execute has run: a FLASH event cycles the mode here,
                            // starts one UpdateCameraSettings thread and returns at once.
                            UpdateCameraSettingsUseCase.this.scheduleUpdate(settings);
                            return action;
                        }
                    }

                    @Override
                    public Object apply(Object o) {
                        return apply((CameraSettingsEvent) o);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        // This only logs; doOnError passes the error on, so the stream still
                        // terminates with it.
                        Logger.instance.error(
                                UpdateCameraSettingsUseCase.this.getClass().getSimpleName(),
                                "Failed to execute action camera use case: ", it
                        );
                    }
                });
            }
        };
    }

    // Applies the settings on a background thread.
    private final Thread scheduleUpdate(CameraSettings settings) {
        // A zero-argument Kotlin lambda that captures settings; invoke runs the update and returns
        // Unit, as Function0 requires.
        class UpdateTask extends Lambda<Unit> implements Function0<Unit> {

            UpdateTask() {
                super(0);
            }

            public final void update() {
                UpdateCameraSettingsUseCase.this.setCameraSettingsUseCase.execute(settings);
            }

            @Override
            public Unit invoke() {
                update();
                return Unit.INSTANCE;
            }
        }

        UpdateTask task = new UpdateTask();
        // Kotlin's thread helper is called with start true, a non-daemon thread, no context class
        // loader, the name UpdateCameraSettings and priority -1, which keeps the default priority.
        // Each call starts its own thread, so nothing here orders the execute calls of two events
        // sent in quick succession.
        return ThreadsKt.thread(
                true, false, null,
                "UpdateCameraSettings",
                -1, task
        );
    }


    /**
     * Called from the update threads started by scheduleUpdate, not from the thread that runs the
     * mapper.
     */
    private final SetCameraSettingsUseCase setCameraSettingsUseCase;


    public UpdateCameraSettingsUseCase(SetCameraSettingsUseCase setCameraSettingsUseCase) {
        Intrinsics.checkParameterIsNotNull(setCameraSettingsUseCase, "setCameraSettingsUseCase");
        this.setCameraSettingsUseCase = setCameraSettingsUseCase;
    }


}
