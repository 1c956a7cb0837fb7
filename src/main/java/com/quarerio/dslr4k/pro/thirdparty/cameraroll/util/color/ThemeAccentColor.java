/*
 * Resolves colorAccent like AccentColor but is a separate class, not a subclass.
 */
package com.quarerio.dslr4k.pro.thirdparty.cameraroll.util.color;

import com.quarerio.dslr4k.pro.R;

public class ThemeAccentColor extends ColorResource {
    @Override
    public int getColorResId() {
        return R.color.colorAccent;
    }
    
}
