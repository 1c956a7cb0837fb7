package com.quarerio.dslr4k.pro.base.model;

/**
 * Declares no methods; its nested Tag is an empty marker type.
 */
public interface Provider<T> {

    interface Tag {
    }


}
