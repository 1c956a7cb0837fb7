/*
 * Adapts CameraModule.provideGetCameraSettingsUseCase to Dagger's Factory. Each get() fetches a
 * repository from its provider and builds a new LoadCameraSettingsUseCase around it. Because
 * nothing is cached here, the setter, reset, capture and lens factories share one loader only if
 * the provider handed to them supplies one.
 */
package com.quarerio.dslr4k.pro.di;

import com.quarerio.dslr4k.pro.data.settings.CameraSettingsRepository;
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideGetCameraSettingsUseCaseFactory
        implements Factory<LoadCameraSettingsUseCase> {
    private final CameraModule module;
    /**
     * Queried once per provide() call, just before the module builds the loader.
     */
    private final Provider<CameraSettingsRepository> cameraSettingsRepositoryProvider;

    public ProvideGetCameraSettingsUseCaseFactory(
            CameraModule module,
            Provider<CameraSettingsRepository> cameraSettingsRepositoryProvider) {
        this.module = module;
        this.cameraSettingsRepositoryProvider = cameraSettingsRepositoryProvider;
    }

    public static ProvideGetCameraSettingsUseCaseFactory create(
            CameraModule module,
            Provider<CameraSettingsRepository> cameraSettingsRepositoryProvider) {
        return new ProvideGetCameraSettingsUseCaseFactory(module,
                cameraSettingsRepositoryProvider);
    }

    public LoadCameraSettingsUseCase provide() {
        // A null from the module causes a NullPointerException with this message, so callers never
        // receive a null loader.
        return Preconditions.checkNotNull(
                module.provideGetCameraSettingsUseCase(cameraSettingsRepositoryProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public LoadCameraSettingsUseCase get() {
        return provide();
    }
}
