/*
 * Adapts CameraModule.provideSwitchCameraLensUseCase to Dagger's Factory. get() forwards to
 * provide(), which fetches a loader from the provider and hands it to the module. No instance is
 * cached, so each get() builds a new SwitchCameraLensUseCase.
 */
package com.quarerio.dslr4k.pro.di;

import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.SwitchCameraLensUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideSwitchCameraLensUseCaseFactory
        implements Factory<SwitchCameraLensUseCase> {
    private final CameraModule module;

    /**
     * Queried on every provide() call. Whether lens switching sees the same loader as the other
     * use cases depends on what this provider returns.
     */
    private final Provider<LoadCameraSettingsUseCase>
            getCameraSettingsUseCaseProvider;

    public ProvideSwitchCameraLensUseCaseFactory(
            CameraModule module,
            Provider<LoadCameraSettingsUseCase>
                    getCameraSettingsUseCaseProvider) {
        this.module = module;
        this.getCameraSettingsUseCaseProvider = getCameraSettingsUseCaseProvider;
    }

    public static ProvideSwitchCameraLensUseCaseFactory create(
            CameraModule module,
            Provider<LoadCameraSettingsUseCase>
                    getCameraSettingsUseCaseProvider) {
        return new ProvideSwitchCameraLensUseCaseFactory(module,
                getCameraSettingsUseCaseProvider);
    }

    public SwitchCameraLensUseCase provide() {
        // A null from the module is turned into a NullPointerException with the message below, so
        // get() never returns null.
        return Preconditions.checkNotNull(
                module.provideSwitchCameraLensUseCase(getCameraSettingsUseCaseProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SwitchCameraLensUseCase get() {
        return provide();
    }
}
