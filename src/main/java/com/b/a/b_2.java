package com.b.a;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Subclasses receive each pushed value through accept(T), which they must implement.
 */
public abstract class b_2<T> extends Observable<T> implements Consumer<T> {
    @Override public abstract void accept(T value);
}
