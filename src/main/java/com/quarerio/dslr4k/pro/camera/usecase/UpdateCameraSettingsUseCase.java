package com.quarerio.dslr4k.pro.camera.usecase;

import app.util.collections.j;
import com.quarerio.dslr4k.pro.base.usecase.BaseUseCase;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings;
import com.quarerio.dslr4k.pro.camera.device.CameraSettingsEvent;
import com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType;
import io.b.b_2;
import io.b.d.d;
import io.b.d.e;
import io.b.d_2;
import io.b.f_2;

public final class UpdateCameraSettingsUseCase extends BaseUseCase {

    @Override
    public Object run() {
        return createInitialState();
    }

    @Override
    protected f_2 getObserveScheduler() {
        f_2 scheduler = io.b.a.b.a_2.a();
        j.a(scheduler, "AndroidSchedulers.mainThread()");
        return scheduler;
    }

    protected CameraSettingsEvent createInitialState() {
        return new CameraSettingsEvent(CameraSettingsEventType.SETTING_AFFECTED_EXPOSURE, null, null, 6, null);
    }

    @Override
    protected d_2<CameraSettingsEvent, CameraSettingsEvent> createTransformer() {
        return (d_2<CameraSettingsEvent, CameraSettingsEvent>) (new d_2<CameraSettingsEvent, CameraSettingsEvent>() {

            @Override
            public b_2<CameraSettingsEvent> a(b_2<CameraSettingsEvent> it) {
                return it.a((e) (new e() {
                    // Acts on the event's settings and then returns the same event object, so
                    // downstream always receives exactly what came in.
                    public final CameraSettingsEvent apply(CameraSettingsEvent action) {
                        CameraSettingsEventType type;
                        if (action != null) {
                            type = action.getType();
                        } else {
                            type = null;
                        }

                        // A null event, or an event without a type, passes through untouched.
                        if (type == null) {
                            return action;
                        } else {
                            CameraSettings settings;
                            // FLASH, FORMAT, GRID and DELAY change the settings and then persist
                            // them through scheduleUpdate. SETTING_AFFECTED_EXPOSURE and INVERT
                            // act on the settings but schedule nothing. For every type, null
                            // settings return the event with no change.
                            switch (type) {
                                case SETTING_AFFECTED_EXPOSURE:
                                    settings = action.getCameraSettings();
                                    if (settings != null) {
                                        settings.disableFlashIfUnsupported();
                                    }
                                    return action;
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
                                        settings.cycleColorTemperature();
                                    } else {
                                        return action;
                                    }
                                    break;
                                case GRID:
                                    settings = action.getCameraSettings();
                                    if (settings != null) {
                                        settings.resolveImageFormat();
                                    } else {
                                        return action;
                                    }
                                    break;
                                case DELAY:
                                    settings = action.getCameraSettings();
                                    if (settings != null) {
                                        settings.cycleGridMode();
                                    } else {
                                        return action;
                                    }
                                    break;
                                case INVERT:
                                    settings = action.getCameraSettings();
                                    if (settings != null) {
                                        settings.closeDevice();
                                    }
                                    return action;
                                default:
                                    return action;
                            }

                            CameraSettings settings1 = settings;
                            // The update runs on its own thread and is not joined, so the event
                            // moves downstream before updateSettings has finished.
                            UpdateCameraSettingsUseCase.this.scheduleUpdate(settings1);
                            return action;
                        }
                    }

                    @Override
                    public Object a(Object o) {
                        return apply((CameraSettingsEvent) o);
                    }
                })).a((d) (new d<Throwable>() {
                    @Override
                    public final void a(Throwable it) {
                        Logger.instance.error(
                                UpdateCameraSettingsUseCase.this.getClass().getSimpleName(),
                                "Failed to execute action camera use case: ", it
                        );
                    }
                }));
            }
        });
    }

    // Applies the settings on a background thread.
    private final Thread scheduleUpdate(CameraSettings settings) {
        class UpdateTask extends b.d.b.k implements b.d.a.a_2 {

            UpdateTask() {
                super(0);
            }

            public final void update() {
                UpdateCameraSettingsUseCase.this.setCameraSettingsUseCase.updateSettings(settings);
            }

            @Override
            public Object a() {
                update();
                return b.l.a;
            }
        }

        // Each call makes a new task and starts a new thread, so updates from events that arrive
        // in quick succession run in no fixed order relative to each other.
        UpdateTask task = new UpdateTask();
        return b.b.a_2.a(
                false, false, null,
                "UpdateCameraSettings",
                0, task, 23, null
        );
    }


    private final SetCameraSettingsUseCase setCameraSettingsUseCase;


    public UpdateCameraSettingsUseCase(SetCameraSettingsUseCase setCameraSettingsUseCase) {
        j.b(setCameraSettingsUseCase, "setCameraSettingsUseCase");
        this.setCameraSettingsUseCase = setCameraSettingsUseCase;
    }


}
