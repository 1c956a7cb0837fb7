package com.quarerio.dslr4k.pro.camera.usecase;

import app.util.collections.j;
import com.quarerio.dslr4k.pro.base.usecase.BaseUseCase;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings;
import com.quarerio.dslr4k.pro.data.settings.CameraSettingsRepository;

import io.b.b_2;
import io.b.d.e;
import io.b.d_2;
import io.b.f_2;

public final class LoadCameraSettingsUseCase extends BaseUseCase {
    /**
     * Created once in the constructor and never reassigned. This keeps it a stable lock and makes
     * it the same object that every caller of getCachedSettings holds.
     */
    private CameraSettings cachedSettings;


    @Override
    protected f_2 getSubscribeScheduler() {
        f_2 scheduler = io.b.g.a_2.b();
        j.a(scheduler, "Schedulers.io()");
        return scheduler;
    }

    @Override
    protected f_2 getObserveScheduler() {
        f_2 scheduler = io.b.a.b.a_2.a();
        j.a(scheduler, "AndroidSchedulers.mainThread()");
        return scheduler;
    }

    @Override
    protected d_2<b.l, CameraSettings> createTransformer() {
        return (d_2<b.l, CameraSettings>) (new d_2<b.l, CameraSettings>() {
            @Override
            public b_2<CameraSettings> a(b_2<b.l> it) {
                return (it).a((e) (new e() {
                    public final CameraSettings apply(b.l it) {
                        // The repository is read outside the lock, so only the copy into the
                        // cached object is guarded.
                        CameraSettings next = repository.getCameraSettings();
                        synchronized (cachedSettings) {
                            cachedSettings.copyFrom(next);
                            // Returns the shared cached instance rather than next, so every
                            // emission is the same object that getCachedSettings returns.
                            CameraSettings current = cachedSettings;
                            return current;
                        }
                    }

                    @Override
                    public Object a(Object o) {
                        return apply((b.l) o);
                    }
                }));
            }
        });
    }

    public final CameraSettings getCachedSettings() {
        return this.cachedSettings;
    }


    private final CameraSettingsRepository repository;

    public LoadCameraSettingsUseCase(CameraSettingsRepository cameraSettingsRepository) {
        j.b(cameraSettingsRepository, "cameraSettingsRepository");
        this.repository = cameraSettingsRepository;
        this.cachedSettings = new CameraSettings();
    }


    @Override
    public Object run() {
        prepare();
        return b.l.a;
    }

    protected void prepare() {

    }
}
