/*
 * Adapts CameraModule.provideDeleteMediaUseCase, which takes no dependencies, to Dagger's Factory.
 * get() forwards to provide(), and each call yields a new DeleteMediaUseCase.
 */
package com.quarerio.dslr4k.pro.di;

import com.quarerio.dslr4k.pro.camera.usecase.DeleteMediaUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideDeleteMediaUseCaseFactory
        implements Factory<DeleteMediaUseCase> {
    private final CameraModule module;

    public ProvideDeleteMediaUseCaseFactory(CameraModule module) {
        this.module = module;
    }

    public static ProvideDeleteMediaUseCaseFactory create(CameraModule module) {
        return new ProvideDeleteMediaUseCaseFactory(module);
    }

    public DeleteMediaUseCase provide() {
        // checkNotNull throws a NullPointerException if the module returns null.
        return Preconditions.checkNotNull(
                module.provideDeleteMediaUseCase(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DeleteMediaUseCase get() {
        return provide();
    }
}
