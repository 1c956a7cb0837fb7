/*
 * Wraps CameraModule.providePhotoTakenUseCase in Dagger's Factory contract, with get() forwarding
 * to provide().
 */
package com.quarerio.dslr4k.pro.di;

import com.quarerio.dslr4k.pro.camera.usecase.PhotoTakenUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for PhotoTakenUseCase with no dependencies. Every get() builds a new
 * instance.
 */
public final class ProvidePhotoTakenUseCaseFactory
        implements Factory<PhotoTakenUseCase> {
    private final CameraModule module;

    public ProvidePhotoTakenUseCaseFactory(CameraModule module) {
        this.module = module;
    }

    public static ProvidePhotoTakenUseCaseFactory create(CameraModule module) {
        return new ProvidePhotoTakenUseCaseFactory(module);
    }

    /**
     * The module's result is passed through checkNotNull, so a null becomes a NullPointerException
     * with the message below and get() never returns null.
     */
    public PhotoTakenUseCase provide() {
        return Preconditions.checkNotNull(
                module.providePhotoTakenUseCase(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PhotoTakenUseCase get() {
        return provide();
    }
}
