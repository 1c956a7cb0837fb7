/*
 * Adapts CameraModule.provideActionCameraUseCase to Dagger's Factory interface. get() calls
 * provide(), which asks the setter provider for a SetCameraSettingsUseCase and hands that setter
 * to the module. Nothing is cached here, so each get() builds a new UpdateCameraSettingsUseCase
 * and queries the setter provider again.
 */
package com.quarerio.dslr4k.pro.di;

import com.quarerio.dslr4k.pro.camera.usecase.UpdateCameraSettingsUseCase;
import com.quarerio.dslr4k.pro.camera.usecase.SetCameraSettingsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class ProvideActionCameraUseCaseFactory implements Factory<UpdateCameraSettingsUseCase> {

    private final CameraModule module;
    /**
     * Queried once per provide() call. Whether successive calls see the same setter depends on the
     * provider passed in.
     */
    private final Provider<SetCameraSettingsUseCase> setCameraSettingsUseCaseProvider;

    public ProvideActionCameraUseCaseFactory(CameraModule module,
            Provider<SetCameraSettingsUseCase> setCameraSettingsUseCaseProvider) {
        this.module = module;
        this.setCameraSettingsUseCaseProvider = setCameraSettingsUseCaseProvider;
    }

    public static ProvideActionCameraUseCaseFactory create(
            CameraModule module, Provider<SetCameraSettingsUseCase> setCameraSettingsUseCaseProvider) {
        return new ProvideActionCameraUseCaseFactory(module, setCameraSettingsUseCaseProvider);
    }

    @SuppressWarnings("unused")
    public UpdateCameraSettingsUseCase provide() {
        // checkNotNull throws a NullPointerException with the message below when the module
        // returns null, so get() never returns null.
        return Preconditions.checkNotNull(
                module.provideActionCameraUseCase(setCameraSettingsUseCaseProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public UpdateCameraSettingsUseCase get() {
        return provide();
    }
}
