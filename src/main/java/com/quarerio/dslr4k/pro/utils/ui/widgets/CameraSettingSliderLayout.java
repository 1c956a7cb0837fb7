/*
 * Slider widget that inflates camera_setting_slider and wires its two image buttons to step a
 * CameraSettingSliderView. Construction goes through BaseLayout, which inflates the layout; click
 * listeners are attached in layoutContent once the view has a width, and callers swap icons and
 * reset the slider through setIconResources.
 */
package com.quarerio.dslr4k.pro.utils.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.utils.ui.BaseLayout;

import java.util.HashMap;

public final class CameraSettingSliderLayout extends BaseLayout {

    private HashMap viewCache;

    public CameraSettingSliderLayout(Context context) {
        // Mask 6 is 2|4, so attributeSet and defStyle default to null and 0.
        this(context, null, 0, 6, null);
    }

    public CameraSettingSliderLayout(Context context, AttributeSet attributeSet) {
        // Mask 4 defaults defStyle to 0.
        this(context, attributeSet, 0, 4, null);
    }

    public CameraSettingSliderLayout(Context context, AttributeSet attributeSet, int defStyle) {
        // Mask 8 tells BaseLayout to default defStyleRes to 0.
        super(context, attributeSet, defStyle, 0, 8, null);
    }

    // Default-arguments constructor: the mask marks which arguments take their defaults
    public CameraSettingSliderLayout(Context context, AttributeSet attributeSet, int defStyle, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        viewCache.put(id, findViewById);
        return findViewById;
    }

    /**
     * Resets the slider, resyncs it from its listener, then shows the given drawables on the two
     * buttons.
     */
    public final void setIconResources(int decreaseIconRes, int increaseIconRes) {
        ((CameraSettingSliderView) findCachedView(R.id.slider)).reset();
        resetSlider();
        ((ImageView) findCachedView(R.id.decreaseValue)).setImageResource(decreaseIconRes);
        ((ImageView) findCachedView(R.id.increaseValue)).setImageResource(increaseIconRes);
    }

    /**
     * Runs on each layout pass with a positive width; setOnClickListener replaces the previous
     * listener, so repeated passes do not add duplicates.
     */
    @Override
    protected void layoutContent(boolean changed, int left, int top, int right, int bottom) {
        ((ImageView) findCachedView(R.id.increaseValue)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ((CameraSettingSliderView) findCachedView(R.id.slider)).stepLeft();
            }
        });
        ((ImageView) findCachedView(R.id.decreaseValue)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ((CameraSettingSliderView) findCachedView(R.id.slider)).stepRight();
            }
        });
    }

    public final CameraSettingSliderView getSlider() {
        return (CameraSettingSliderView) findCachedView(R.id.slider);
    }

    public final void resetSlider() {
        ((CameraSettingSliderView) findCachedView(R.id.slider)).syncFromListener();
    }

    @Override
    protected int getResId() {
        return R.layout.camera_setting_slider;
    }

}
