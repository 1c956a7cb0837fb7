package com.b.a;

import io.b.d.d;

/**
 * Subclasses receive each pushed value through a(T), which they must implement.
 */
public abstract class b_2<T> extends io.b.b_2<T> implements d<T> {
    @Override public abstract void a(T value);
}
