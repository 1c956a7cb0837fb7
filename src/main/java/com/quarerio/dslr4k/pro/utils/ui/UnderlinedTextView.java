/*
 * Text view in a bundled asset font that can draw a short, horizontally centered underline beneath
 * every line of text. Color, stroke width and vertical offset come from styled attributes at
 * construction, while length and visibility change at runtime through setters; onDraw paints the
 * underlines first and the text over them.
 */
package com.quarerio.dslr4k.pro.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.quarerio.dslr4k.pro.R;

public class UnderlinedTextView extends AppCompatTextView {

    private Paint paint;
    private Rect bounds;

    private int underlineLength;
    private boolean showLine;
    private float strokeWidth;
    private float offset;

    public UnderlinedTextView(Context context) {
        this(context, null, 0);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void applyFont() {
        this.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/GothamRounded-Medium.otf"));
    }

    private void init(Context context, AttributeSet attrs,
                      int defStyle) {
        // Screen density converts the 2dp defaults for stroke width and offset into pixels, e.g.
        // 4px at density 2.
        final float sampleScale = context.getResources().getDisplayMetrics().density;

        // Length is a raw pixel count, not scaled by density.
        this.setUnderlineLength(30);

        this.applyFont();

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UnderlinedTextView,
                defStyle, 0);

        final int color = typedArray.getColor(R.styleable.UnderlinedTextView_underlineColor, Color.RED);
        this.strokeWidth = typedArray.getDimension(R.styleable.UnderlinedTextView_underlineStrokeWidth, sampleScale * 2.0f);
        this.offset = typedArray.getDimension(R.styleable.UnderlinedTextView_underlineOffset, sampleScale * 2.0f);

        // The TypedArray must be recycled after its values are read.
        typedArray.recycle();
        // Set up the underline paint
        this.bounds = new Rect();
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(color);
        this.paint.setStrokeWidth(this.strokeWidth);
    }

    private void refresh() {
        // Refresh the state of the view after a change
        this.invalidate();
        this.requestLayout();
    }

    public int getUnderlineLength() {
        return this.underlineLength;
    }

    public float getUnderlineWidth() {
        return this.paint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.showLine) {
            int y;
            int lineCount = this.getLineCount();
            int lineTop;

            for (int i = 0; i < lineCount; i++) {
                // getLineBounds returns the line's baseline y and fills bounds; the underline is
                // placed relative to that baseline.
                y = this.getLineBounds(i, this.bounds);

                lineTop = (int) (y + this.offset);

                // Integer division centers the underline: width 100 and length 30 give startX 35
                // and endX 65.
                float startX = (this.getWidth() - this.getUnderlineLength()) / 2;
                float endX = (this.getWidth() + this.getUnderlineLength()) / 2;

                // The line sits offset plus strokeWidth pixels below the baseline, using the
                // strokeWidth read at init.
                canvas.drawLine(startX, lineTop + this.strokeWidth, endX, lineTop + this.strokeWidth, this.paint);
            }

        }

        // Drawing the text after the underlines keeps the text on top where they overlap.
        super.onDraw(canvas);
    }

    public boolean getShowLine() {
        return this.showLine;
    }

    public void setShowLine(boolean show) {
        this.showLine = show;
        this.refresh();
    }

    public void setUnderlineLength(int length) {
        this.underlineLength = length;
    }

    /**
     * Only the paint changes here, so the vertical placement in onDraw keeps using the strokeWidth
     * from init.
     */
    public void setUnderlineWidth(float width) {
        this.paint.setStrokeWidth(width);
        this.invalidate();
    }
}
