package com.quarerio.dslr4k.pro.di;

import com.quarerio.dslr4k.pro.camera.usecase.PhotoTakenUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for PhotoTakenUseCase with no dependencies. Every get() builds a new
 * instance.
 */
public final class ProvideCameraDefaultsUseCaseFactory
        implements Factory<PhotoTakenUseCase> {
    private final CameraModule module;

    public ProvideCameraDefaultsUseCaseFactory(CameraModule module) {
        this.module = module;
    }

    public static ProvideCameraDefaultsUseCaseFactory create(CameraModule module) {
        return new ProvideCameraDefaultsUseCaseFactory(module);
    }

    public PhotoTakenUseCase provide() {
        // Throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(
                module.provideCameraDefaultsUseCase(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PhotoTakenUseCase get() {
        return provide();
    }
}
