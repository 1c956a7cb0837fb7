/*
 * Resolves AccentColor's colorAccent unchanged, under a distinct class.
 */
package com.quarerio.dslr4k.pro.thirdparty.cameraroll.util.color;

public class DefaultAccentColor extends AccentColor {
    
}
