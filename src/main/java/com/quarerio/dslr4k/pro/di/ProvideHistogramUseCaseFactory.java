/*
 * Adapts CameraModule.provideHistogramUseCase, which has no dependencies, to Dagger's Factory.
 * Every get() goes through provide() and returns a new HistogramUseCase.
 */
package com.quarerio.dslr4k.pro.di;

import com.quarerio.dslr4k.pro.camera.usecase.HistogramUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideHistogramUseCaseFactory
        implements Factory<HistogramUseCase> {
    private final CameraModule module;

    public ProvideHistogramUseCaseFactory(CameraModule module) {
        this.module = module;
    }

    public static ProvideHistogramUseCaseFactory create(CameraModule module) {
        return new ProvideHistogramUseCaseFactory(module);
    }

    public HistogramUseCase provide() {
        // checkNotNull throws a NullPointerException if the module returns null.
        return Preconditions.checkNotNull(
                module.provideHistogramUseCase(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public HistogramUseCase get() {
        return provide();
    }
}
