/*
 * A color resource that always resolves to the app's colorAccent.
 */
package com.quarerio.dslr4k.pro.thirdparty.cameraroll.util.color;

import com.quarerio.dslr4k.pro.R;

public class AccentColor extends ColorResource {
    
    @Override
    public int getColorResId() {
        return R.color.colorAccent;
    }
    
}
