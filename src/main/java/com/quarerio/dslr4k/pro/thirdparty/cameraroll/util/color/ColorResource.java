package com.quarerio.dslr4k.pro.thirdparty.cameraroll.util.color;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Object wrapping a color to be resolved from resources.
 */
public abstract class ColorResource {
    /**
     * ContextCompat applies the context's theme where the platform supports it.
     */
    private static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
    
    /**
     * Returns the resource identifier of the color.
     */
    public abstract int getColorResId();
    
    /**
     * Resolve the color to be used.
     */
    public int resolveColor(Context context) {
        return getColor(context, getColorResId());
    }
    
    // Any instance of the same class is considered equal
    @Override
    public boolean equals(Object obj) {
        return getClass().isInstance(obj);
    }
}
