package com.jakewharton.rxrelay2;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Subclasses receive each pushed value through accept(T), which they must implement.
 */
public abstract class Relay<T> extends Observable<T> implements Consumer<T> {
    @Override public abstract void accept(T value);
}
