/*
 * Error handler for the settings update stream: any Throwable maps to a new DefaultComponent, and
 * one shared INSTANCE is reused.
 */
package com.quarerio.dslr4k.pro.camera.usecase;

import com.quarerio.dslr4k.pro.base.DefaultComponent;
import io.reactivex.functions.Function;

final class SettingsErrorFallback<T, R> implements Function<Throwable, DefaultComponent> {
    public static final SettingsErrorFallback INSTANCE = new SettingsErrorFallback();

    @Override
    public final DefaultComponent apply(Throwable th) {
        return new DefaultComponent();
    }
}
