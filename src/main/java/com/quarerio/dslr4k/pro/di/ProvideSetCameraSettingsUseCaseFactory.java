/*
 * Supplies SetCameraSettingsUseCase to Dagger. provide() pulls a loader and a repository from two
 * providers and passes them, in that order, to CameraModule.provideSetCameraSettingsUseCase.
 */
package com.quarerio.dslr4k.pro.di;

import com.quarerio.dslr4k.pro.data.settings.CameraSettingsRepository;
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.SetCameraSettingsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for SetCameraSettingsUseCase. It caches nothing, so every get() runs
 * CameraModule.provideSetCameraSettingsUseCase again, which subscribes a new setter to the loader
 * and starts a load each time.
 */
@SuppressWarnings("unused")
public final class ProvideSetCameraSettingsUseCaseFactory
        implements Factory<SetCameraSettingsUseCase> {
    private final CameraModule module;
    /**
     * The loader that each produced setter subscribes to. If this provider returns the same loader
     * every time, repeated get() calls add one subscriber per call to that single loader and call
     * execute on it again each time.
     */
    private final Provider<LoadCameraSettingsUseCase>
            getCameraSettingsUseCaseProvider;
    /**
     * Supplies the repository passed to the setter's constructor. It is queried second, after the
     * loader provider.
     */
    private final Provider<CameraSettingsRepository>
            cameraSettingsRepositoryProvider;

    public ProvideSetCameraSettingsUseCaseFactory(
            CameraModule module,
            Provider<LoadCameraSettingsUseCase>
                    getCameraSettingsUseCaseProvider,
            Provider<CameraSettingsRepository>
                    cameraSettingsRepositoryProvider) {
        this.module = module;
        this.getCameraSettingsUseCaseProvider = getCameraSettingsUseCaseProvider;
        this.cameraSettingsRepositoryProvider = cameraSettingsRepositoryProvider;
    }

    public static ProvideSetCameraSettingsUseCaseFactory create(
            CameraModule module,
            Provider<LoadCameraSettingsUseCase>
                    getCameraSettingsUseCaseProvider,
            Provider<CameraSettingsRepository>
                    cameraSettingsRepositoryProvider) {
        return new ProvideSetCameraSettingsUseCaseFactory(
                module, getCameraSettingsUseCaseProvider, cameraSettingsRepositoryProvider);
    }

    public SetCameraSettingsUseCase provide() {
        // Both providers are queried before the module runs, loader first. The module subscribes
        // the setter and calls execute on the loader before returning, so a load has already been
        // started when this returns. A null result raises a NullPointerException with the message
        // below.
        return Preconditions.checkNotNull(
                module.provideSetCameraSettingsUseCase(
                        getCameraSettingsUseCaseProvider.get(), cameraSettingsRepositoryProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SetCameraSettingsUseCase get() {
        return provide();
    }
}
