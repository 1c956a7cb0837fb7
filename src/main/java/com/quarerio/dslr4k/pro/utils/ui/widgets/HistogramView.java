/*
 * Draws a histogram as a row of vertical rounded bars, one per entry in the HistogramData series,
 * scaled by the sample count. setData stores the data and invalidates; drawing happens only after
 * the first layout with a positive width has cleared willNotDraw, and bar geometry comes from
 * dimension resources on each draw.
 */
package com.quarerio.dslr4k.pro.utils.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import com.quarerio.dslr4k.pro.camera.device.HistogramData;
import com.quarerio.dslr4k.pro.utils.ui.BaseLayout;

import java.util.HashMap;

public final class HistogramView extends BaseLayout {

    public static final Companion Companion = new Companion(null);
    private HashMap viewCache;
    private float padding;
    private Paint paint;
    private HistogramData histogramData;

    public HistogramView(Context context) {
        this(context, null, 0, 6, null);
    }

    public HistogramView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    /**
     * The super call inflates nothing because getResId returns 0; the paint is built afterward.
     */
    public HistogramView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle, 0, 8, null);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.setEnabled(false);
        padding = getResources().getDimension(R.dimen.rounded_background_shaped_padding);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.white));
        // Stroke width equals the bar width, so each drawn line forms one bar, and round caps
        // round its ends.
        paint.setStrokeWidth(getResources().getDimension(R.dimen.histogram_bar_width));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    // Default-arguments constructor: the mask marks which arguments take their defaults
    public HistogramView(Context context, AttributeSet attributeSet, int defStyle, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(id, findViewById);
        return findViewById;
    }

    @Override
    protected void layoutContent(boolean changed, int left, int top, int right, int bottom) {
        Logger logger = Logger.INSTANCE;
        String simpleName = getClass().getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
        logger.e(simpleName, "w,h=(" + getWidth() + ", " + getHeight() + ")");
        // RelativeLayout skips onDraw by default; clearing this flag lets the histogram be drawn.
        setWillNotDraw(false);
    }

    @Override
    protected int getResId() {
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        super.onDraw(canvas);
        float barWidth = getResources().getDimension(R.dimen.histogram_bar_width);
        float barSpaceWidth = getResources().getDimension(R.dimen.histogram_bar_space_width);
        float barHeight = getResources().getDimension(R.dimen.histogram_bar_height);
        float histogramHeight = getResources().getDimension(R.dimen.histogram_height);
        if (histogramData != null) {
            int length = histogramData.getSeries().length;
            for (int i = 0; i < length; i++) {
                // Bars are spaced by barWidth plus barSpaceWidth from the left padding: with
                // padding 4, barWidth 2 and space 1, bar 0 is centered at x 5 and bar 1 at x 8.
                float x = padding + (barWidth / 2) + (((float) i) * (barSpaceWidth + barWidth));
                // Bars grow upward from a base line that is padding above the histogram's bottom
                // edge.
                float startY = histogramHeight - padding;
                float baseY = histogramHeight - padding;
                float scaledValue = ((float) histogramData.getSeries()[i].intValue()) * barHeight;
                // Bar length is value times barHeight divided by samples, plus half a pixel: value
                // 50, barHeight 100 and 200 samples give 25.5 pixels.
                canvas.drawLine(x, startY, x, baseY - ((float) ((scaledValue / histogramData.getSamples()) + 0.5d)), paint);
            }
        }
    }

    /**
     * Only invalidate is called because new data changes what is drawn, not the view's size.
     */
    public final void setData(HistogramData histogramData) {
        Intrinsics.checkParameterIsNotNull(histogramData, "histogramData");
        this.histogramData = histogramData;
        invalidate();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
