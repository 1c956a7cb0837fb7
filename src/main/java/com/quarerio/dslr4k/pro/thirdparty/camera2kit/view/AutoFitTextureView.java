/*
 * Texture view that shrinks its measured size to a requested aspect ratio and turns touches into
 * gesture callbacks. setAspectRatio stores the ratio and requests layout, and onMeasure fits the
 * largest rectangle of that ratio inside the offered size. Touches go to an optional
 * GestureDetector and to a ScaleGestureDetector created on attach, whose callbacks report pinch
 * progress to a PinchListener as a fraction of the starting finger span.
 */
package com.quarerio.dslr4k.pro.thirdparty.camera2kit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

import com.quarerio.dslr4k.pro.base.util.logging.Logger;

/**
 * A {@link android.view.TextureView} that can be adjusted to a specified aspect ratio and
 * responds to gesture events (pinch)
 */
public class AutoFitTextureView extends TextureView implements ScaleGestureDetector.OnScaleGestureListener {

    //region Properties
    private GestureDetector gestureDetector = null;
    /**
     * Created in onAttachedToWindow; before that, onTouchEvent skips pinch detection because of
     * its null check.
     */
    private ScaleGestureDetector scaleDetector;
    /**
     * Finger span recorded in onScaleBegin, used as the base for every delta sent to the listener.
     */
    private float initialSpan;
    private PinchListener pinchListener = null;
    private int ratioWidth = 0;
    private int ratioHeight = 0;
    //endregion

    //region Constructors
    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    //endregion

    //region Public Methods
    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio
     * calculated from the parameters. Note that the actual sizes of parameters don't matter, that
     * is, calling setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
     *
     * @param ratioWidth  Relative horizontal size
     * @param ratioHeight Relative vertical size
     */
    public void setAspectRatio(int ratioWidth, int ratioHeight) {
        // Zero is accepted and makes onMeasure keep the offered size unchanged.
        if (ratioWidth < 0 || ratioHeight < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }

        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;

        requestLayout();
    }
    //endregion

    //region Override Methods
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scaleDetector = new ScaleGestureDetector(getContext(), this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Failures are logged instead of thrown, leaving whatever dimensions super.onMeasure
        // already set.
        try{
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (0 == ratioWidth || 0 == ratioHeight) {
                setMeasuredDimension(width, height);
            } else {
                // Example: offered 1080x1920 with ratio 3:4; 1080 < 1920 * 3 / 4 = 1440, so height
                // becomes 1080 * 4 / 3 = 1440 and the view measures 1080x1440.
                if (width < height * ratioWidth / ratioHeight) {
                    height = width * ratioHeight / ratioWidth;
                } else {
                    width = height * ratioWidth / ratioHeight;
                }
                setMeasuredDimension(width, height);
            }
        }
        catch (Exception e){
            Logger.INSTANCE.e(this.getClass().getSimpleName(), "Failed to apply measurements", e);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        // Sends the relative span change, so a pinch from 200 to 300 pixels sends 0.5 and closing
        // to 100 sends -0.5; with no listener it returns false.
        return pinchListener != null && pinchListener.onPinch((detector.getCurrentSpan() - initialSpan) / initialSpan);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        initialSpan = detector.getCurrentSpan();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

        // Reports the final span change once more when the pinch ends.
        onScale(detector);
        Logger.INSTANCE.d(this.getClass().getSimpleName(), "Scale ended!");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each detector gets the event in its own try block, so a failure in one still lets the
        // other run.
        if (gestureDetector != null) {
            try{
                gestureDetector.onTouchEvent(event);
            }
            catch (Exception e){
                Logger.INSTANCE.e(this.getClass().getSimpleName(), "Failed to apply gesture detection", e);
            }
        }
        if (scaleDetector != null) {
            try{
                scaleDetector.onTouchEvent(event);
            }
            catch (Exception e){
                Logger.INSTANCE.e(this.getClass().getSimpleName(), "Failed to apply pinch detection", e);
            }
        }
        // Always consumes the event, so this view keeps receiving the rest of each touch sequence.
        return true;
    }
    //endregion

    public void setGestureListener(GestureDetector.OnGestureListener listener) {

        // Each call builds a new detector, which replaces the previous listener.
        gestureDetector = new GestureDetector(getContext(), listener);

    }

    public void setPinchListener(PinchListener listener) {

        pinchListener = listener;

    }

    public static abstract class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Receives the relative span change computed in onScale; its return value becomes the
         * result of onScale.
         */
        public abstract boolean onPinch(float delta);
        public abstract boolean onPinchBegin();
    }

}
