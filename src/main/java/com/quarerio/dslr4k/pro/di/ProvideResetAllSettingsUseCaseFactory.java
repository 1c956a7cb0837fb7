/*
 * Supplies ResetAllSettingsUseCase to Dagger by querying two providers, one for
 * UpdateCameraSettingsUseCase and one for LoadCameraSettingsUseCase, and passing both to
 * CameraModule.provideResetAllSettingsUseCase. get() forwards to provide(), which queries both
 * providers again on every call, so each get() builds a new reset use case. If the update provider
 * is itself an uncached factory, each call also triggers that factory's request for a setter.
 */
package com.quarerio.dslr4k.pro.di;

import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.ResetAllSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.UpdateCameraSettingsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideResetAllSettingsUseCaseFactory
        implements Factory<ResetAllSettingsUseCase> {
    private final CameraModule module;
    /**
     * Supplies the update use case that the reset is built on. It is queried first in provide().
     */
    private final Provider<UpdateCameraSettingsUseCase>
            actionCameraUseCaseProvider;
    /**
     * Supplies the loader, queried second in provide(), after the update provider.
     */
    private final Provider<LoadCameraSettingsUseCase>
            getCameraSettingsUseCaseProvider;

    public ProvideResetAllSettingsUseCaseFactory(
            CameraModule module,
            Provider<UpdateCameraSettingsUseCase>
                    actionCameraUseCaseProvider,
            Provider<LoadCameraSettingsUseCase>
                    getCameraSettingsUseCaseProvider) {
        this.module = module;
        this.actionCameraUseCaseProvider = actionCameraUseCaseProvider;
        this.getCameraSettingsUseCaseProvider = getCameraSettingsUseCaseProvider;
    }

    public static ProvideResetAllSettingsUseCaseFactory create(
            CameraModule module,
            Provider<UpdateCameraSettingsUseCase>
                    actionCameraUseCaseProvider,
            Provider<LoadCameraSettingsUseCase>
                    getCameraSettingsUseCaseProvider) {
        return new ProvideResetAllSettingsUseCaseFactory(
                module, actionCameraUseCaseProvider, getCameraSettingsUseCaseProvider);
    }

    public ResetAllSettingsUseCase provide() {
        // Java evaluates arguments left to right, so the update use case is requested before the
        // loader. A null from the module raises a NullPointerException with the message below.
        return Preconditions.checkNotNull(
                module.provideResetAllSettingsUseCase(
                        actionCameraUseCaseProvider.get(), getCameraSettingsUseCaseProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ResetAllSettingsUseCase get() {
        return provide();
    }
}
