/*
 * Key-value store contract; get takes a fallback value for absent keys.
 */
package com.quarerio.dslr4k.pro.base.storage;

public interface Storage {
    void put(String key, Object value);

    Object get(String key, Object defaultValue);
}
