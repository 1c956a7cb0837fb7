/*
 * Fixed-size focus marker: a cyan outlined square with four short ticks pointing inward from the
 * middle of each edge. The size comes from the constructor argument or from the focus_view_size
 * dimension. onMeasure derives the centre and half-side from that size and always requests a
 * size-by-size square, ignoring the parent's constraints, and onDraw depends on those measured
 * fields.
 */
package com.quarerio.dslr4k.pro.thirdparty.camera2kit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;

public class FocusView extends View {

    //region Properties
    //region Private Properties
    private Paint paint;
    private int size = 0;
    private int halfSize = 0;
    private int centerX = 0;
    private int centerY = 0;
    //endregion
    //endregion

    //region Constructors
    private FocusView(Context context) {
        super(context);
    }

    public FocusView(Context context, int size) {
        this(context);
        setupPaint(size);
    }

    public FocusView(Context context, AttributeSet attrs) {

        super(context, attrs);
        int size = context.getResources().getDimensionPixelSize(R.dimen.focus_view_size);
        setupPaint(size);
    }
    //endregion

    //region Override Methods
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // With size 100 the centre is 50 and the half-side 48, so the square spans 2..98 and keeps
        // the 3-pixel stroke inside the view.
        canvas.drawRect(centerX-halfSize, centerY-halfSize, centerX+halfSize, centerY+halfSize, paint);
        // Each tick runs from 2 pixels inside an edge to size / 10 from that edge, which is 2 to
        // 10 for size 100.
        canvas.drawLine(2, getHeight() / 2, size / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() - 2, getHeight() / 2, getWidth() - size / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() / 2, 2, getWidth() / 2, size / 10, paint);
        canvas.drawLine(getWidth() / 2, getHeight() - 2, getWidth() / 2, getHeight() - size / 10, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try{
            centerX = (int) (size / 2.0);
            centerY = (int) (size / 2.0);
            halfSize = (int) (size / 2.0) - 2;
            setMeasuredDimension(size, size);
        }
        catch (Exception e){
            Logger.INSTANCE.e(this.getClass().getSimpleName(), "Failed to apply measurements", e);
        }
    }

    //endregion

    //region Private Methods
    private void setupPaint(int size) {

        this.size = size;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.CYAN);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
    }
    //endregion
}
