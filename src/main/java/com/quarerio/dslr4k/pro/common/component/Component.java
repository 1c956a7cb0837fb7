package com.quarerio.dslr4k.pro.common.component;

/**
 * Marker of the app's model types.
 */
public interface Component {
}
