/*
 * Adapts CameraModule.provideCaptureTakenUseCase to Dagger's Factory interface. get() forwards to
 * provide(), which fetches a loader from the provider and passes it to the module. No instance is
 * cached, so every get() produces a new CaptureTakenUseCase.
 */
package com.quarerio.dslr4k.pro.di;

import com.quarerio.dslr4k.pro.camera.usecase.CaptureTakenUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class ProvideCaptureTakenUseCaseFactory implements Factory<CaptureTakenUseCase> {

    private final CameraModule module;

    /**
     * Queried on every provide() call, so the loader a capture use case receives is whatever this
     * provider yields at that moment.
     */
    private final Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider;

    public ProvideCaptureTakenUseCaseFactory(
            CameraModule module, Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider) {
        this.module = module;
        this.getCameraSettingsUseCaseProvider = getCameraSettingsUseCaseProvider;
    }

    public static ProvideCaptureTakenUseCaseFactory create(
            CameraModule module, Provider<LoadCameraSettingsUseCase> getCameraSettingsUseCaseProvider) {
        return new ProvideCaptureTakenUseCaseFactory(module,
                getCameraSettingsUseCaseProvider);
    }

    public CaptureTakenUseCase provide() {
        // A null result from the module is turned into a NullPointerException carrying the message
        // below, instead of being returned.
        return Preconditions.checkNotNull(
                module.provideCaptureTakenUseCase(getCameraSettingsUseCaseProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public CaptureTakenUseCase get() {
        return provide();
    }
}
