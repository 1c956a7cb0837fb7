/*
 * Base for RelativeLayout widgets that inflate their own XML content during construction, look up
 * child views through a per-instance cache, and run subclass layout code only once the view has a
 * nonzero width. The mask constructor resolves defaulted arguments, and every constructor path
 * ends in the four-argument constructor.
 */
package com.quarerio.dslr4k.pro.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public abstract class BaseLayout extends RelativeLayout {

    private HashMap viewCache;

    public BaseLayout(Context context) {
        // Mask 14 is 2|4|8, so attributeSet, defStyle and defStyleRes all take their defaults.
        this(context, null, 0, 0, 14, null);
    }

    public BaseLayout(Context context, AttributeSet attributeSet) {
        // Mask 12 defaults defStyle and defStyleRes to 0.
        this(context, attributeSet, 0, 0, 12, null);
    }

    public BaseLayout(Context context, AttributeSet attributeSet, int defStyle) {
        // Mask 8 defaults only defStyleRes to 0.
        this(context, attributeSet, defStyle, 0, 8, null);
    }

    public BaseLayout(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
        // getResId is called here, before subclass constructors and field initializers run, so
        // implementations must return a constant and not depend on subclass fields.
        inflateLayout();
    }

    // Default-arguments constructor: the mask marks which arguments take their defaults
    public BaseLayout(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyle, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    /**
     * Results of findViewById are kept by id; a null result is stored too but reads back as a
     * miss, so it is looked up again next time.
     */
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

    protected final void refresh() {
        invalidate();
        requestLayout();
    }

    protected abstract void layoutContent(boolean changed, int left, int top, int right, int bottom);

    protected final void inflateLayout() {
        if (getResId() != 0) {
            View.inflate(getContext(), getResId(), this);
        }
    }

    protected abstract int getResId();

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0) {
            layoutContent(changed, left, top, right, bottom);
        }
    }

}
