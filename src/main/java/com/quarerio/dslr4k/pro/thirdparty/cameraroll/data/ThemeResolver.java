/*
 * Gives the camera roll its theme: getTheme ignores the context and returns a new Theme on each
 * call, and that Theme's accent colour is a new ThemeAccentColor each time.
 */
package com.quarerio.dslr4k.pro.thirdparty.cameraroll.data;

import android.content.Context;

import com.quarerio.dslr4k.pro.thirdparty.cameraroll.util.color.ColorResource;
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.util.color.ThemeAccentColor;

/**
 * The theme the camera roll is drawn with.
 */
public final class ThemeResolver {
    /**
     * Private, so the class is used only through its static method.
     */
    private ThemeResolver() {
    }

    public static Theme getTheme(Context context) {
        return new Theme();
    }

    public static final class Theme {
        public ColorResource getAccentColor(Context context) {
            return new ThemeAccentColor();
        }
    }
}
