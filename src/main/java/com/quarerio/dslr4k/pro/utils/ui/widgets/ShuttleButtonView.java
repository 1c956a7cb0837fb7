/*
 * Draws a round shutter button and runs it through a per-frame state machine: a press grows a
 * filled circle, and the release either shoots at once or first sweeps an arc around the rim for
 * the configured delay, after which the circle shrinks back. onDraw calls updateState on every
 * frame, and it calls refresh again only while the state is OPENING, FILLING or CLOSING, so the
 * animation moves one step per draw. Touch handlers only set paces and snap values; apart from
 * reset, every state change happens in updateState. attach supplies the listener and delay and
 * enables the view, and layoutContent gives maxRadius its size.
 */
package com.quarerio.dslr4k.pro.utils.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import com.quarerio.dslr4k.pro.utils.ui.BaseLayout;

import java.util.HashMap;

public final class ShuttleButtonView extends BaseLayout {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Radius the filled circle grows to, set from the view height in layoutContent; reset sets it
     * to zero, and only a later layout restores it.
     */
    private float maxRadius;
    /**
     * Radius of the filled circle in the current frame, kept between 0 and maxRadius by
     * advanceRadius.
     */
    private float currentRadius;
    private float centerX;
    private float centerY;
    /**
     * Arc of the delay sweep in degrees, drawn clockwise from the top; advanceSweep wraps it to
     * exactly 0 at 360, which the FILLING case uses as its finish signal.
     */
    private float sweepAngle;
    /**
     * Per-frame step shared by the sweep (degrees, from updateAnimationPace) and the radius
     * (pixels, from setupShuttleMovementPace); whichever of these ran last decides what
     * advanceSweep adds.
     */
    private float stepSize;
    /**
     * Signed radius change per frame: positive opens, negative closes, and zero means the radius
     * does not move.
     */
    private float animationPace;
    /**
     * Delay in milliseconds taken from the listener; only 3000 and 10000 give a nonzero sweep
     * step.
     */
    private int shuttleDelay;
    private Integer lastAction;
    private Listener listener;
    private State state = State.CLOSED;
    /**
     * Lazily built id-to-View map used by findCachedView.
     */
    private HashMap viewCache;


    @Override protected int getResId() {
        return 0;
    }

    @Override protected void layoutContent(boolean changed, int left, int top, int right, int bottom) {
        Logger.INSTANCE.verbose(getClass().getSimpleName(), "w,h=(" + getWidth() + ", " + getHeight() + ")");
        // A zero height would give a negative radius, so the previous values are kept until a real
        // size arrives.
        if (getHeight() > 0) {
            // Example: height 100 and track stroke 4 give 50 - 14 - 4 = 32, the radius out to the
            // inner edge of the track ring.
            maxRadius = (getHeight() / 2f) - borderInset - trackPaint.getStrokeWidth();
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
        }
    }

    public ShuttleButtonView(Context context) {
        this(context, null, 0);
    }


    public ShuttleButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShuttleButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view stays disabled until attach supplies a listener and delay.
        setEnabled(false);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getResources().getColor(R.color.shuttle_button_filling));
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.shutter_stroke_width));

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(getResources().getColor(R.color.DarkGrey));
        borderPaint.setStrokeWidth(getResources().getDimension(R.dimen.shutter_border_stroke_width));


        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(getResources().getColor(R.color.slider_secondary_line));
        trackPaint.setStrokeWidth(getResources().getDimension(R.dimen.shutter_stroke_width));

        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setColor(ContextCompat.getColor(context, R.color.White));
        whitePaint.setStrokeWidth(getResources().getDimension(R.dimen.shutter_stroke_width));


        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(ContextCompat.getColor(context, R.color.Transparent));


        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.shuttle_circle_filling));
    }

    private void drawSweep(Canvas canvas) {
        Logger.INSTANCE.verbose(getClass().getSimpleName(), "Drawing border with end angle: " + sweepAngle);
        // the sweep starts at the top of the button
        canvas.drawArc(whitePaint.getStrokeWidth() / 2, whitePaint.getStrokeWidth() / 2,
                getWidth() - whitePaint.getStrokeWidth() / 2, getHeight() - whitePaint.getStrokeWidth() / 2,
                270f, sweepAngle, false, strokePaint);
    }

    private void drawShuttle(Canvas canvas, float startX, float startY) {
        drawCircleAnimation(canvas, startX, startY);
    }

    private void drawCircleAnimation(Canvas canvas, float startX, float startY) {
        Logger.INSTANCE.verbose(getClass().getSimpleName(), "Circle animation pace=" + animationPace + " currentRadious=" + currentRadius);
        drawButtonBody(canvas, startX, startY);
        canvas.drawCircle(startX, startY, currentRadius, fillPaint);
    }

    private void drawButtonBody(Canvas canvas, float startX, float startY) {
        // Outer ring: the bounds are inset by half the stroke width because a stroke is centered
        // on its path, so the whole ring stays inside the view.
        canvas.drawArc(borderPaint.getStrokeWidth() / 2, borderPaint.getStrokeWidth() / 2, getWidth() - borderPaint.getStrokeWidth() / 2, getHeight() - borderPaint.getStrokeWidth() / 2, 0, 360f, false, borderPaint);
        // The track ring sits borderInset further in, and maxRadius reaches exactly to its inner
        // edge.
        canvas.drawArc(borderInset + trackPaint.getStrokeWidth() / 2, borderInset + trackPaint.getStrokeWidth() / 2, getWidth() - borderInset - trackPaint.getStrokeWidth() / 2, getHeight() - borderInset - trackPaint.getStrokeWidth() / 2, 0, 360f, false, trackPaint);

        canvas.drawCircle(startX, startY, maxRadius, circlePaint);

    }

    private void handlePress() {
        // With a delay, the pace is set and the sweep is pushed above zero, so the next
        // updateState moves OPENED to FILLING; without one, a negative pace sends OPENED straight
        // to SHOOTING.
        if (hasShuttleDelay()) {
            updateAnimationPace();
            advanceSweep();
        } else {
            setupShuttleMovementPace(true);
        }

    }

    private void updateAnimationPace() {
        stepSize = 0f;
        // 3000 gives 3000 / 900 ≈ 3.33 degrees per frame, a full circle in 108 frames; 10000 gives
        // 0.67 degrees, about 537 frames. Any other delay leaves the step at 0. The positive pace
        // set here does not move the radius, because advanceRadius runs only in OPENING and
        // CLOSING.
        switch (shuttleDelay) {
            case 3000:
                stepSize = 1f;
                stepSize /= 900f;
                stepSize *= shuttleDelay;
                break;
            case 10000:
                stepSize = 6.7e-5f;
                stepSize *= shuttleDelay;
                break;
        }
        setAnimationPace(stepSize);
    }

    private void startOpeningPace() {
        setupShuttleMovementPace(false);
    }

    private void startAnimation() {
        // A press during an animation cancels it through reset; from CLOSED, a positive pace lets
        // the next draw enter OPENING.
        if (isAnimating()) {
            resetView();
        } else {
            startOpeningPace();
        }
        refresh();
    }

    private void fireShutter() {
        // super.performClick triggers the View's regular click handling, because this class's own
        // performClick drives the state machine instead.
        super.performClick();
        Listener listener = this.listener;
        if (listener != null)
            listener.onShutter();
    }

    private void resetView() {
        reset();
    }

    private void advanceSweep() {
        sweepAngle += stepSize;
        // Using >= catches steps that jump past 360, and setting exactly 0f lets the FILLING case
        // test with equality.
        if (sweepAngle >= 360) {
            sweepAngle = 0f;
        }
    }

    /**
     * Advances the machine by one frame. OPENED and FILLING recurse into SHOOTING within the same
     * call, so the shutter fires without waiting for another draw. The equality tests on
     * currentRadius hold because advanceRadius clamps to exactly maxRadius or 0.
     */
    private void updateState() {
        switch (state) {
            case CLOSED:
                if (currentRadius < maxRadius && animationPace > 0) {
                    state = State.OPENING;
                }
                break;
            case OPENING:
                advanceRadius();
                if (currentRadius == maxRadius) {
                    animationPace = 0f;
                }
                if (currentRadius == maxRadius && animationPace == 0f) {
                    state = State.OPENED;
                }
                break;
            case OPENED:
                if (sweepAngle > 0f) {
                    state = State.FILLING;
                } else if (currentRadius > 0f && animationPace < 0) {
                    state = State.SHOOTING;
                    updateState();
                }
                break;
            case FILLING:
                if (sweepAngle == 0f) {
                    // The negative pace is set before SHOOTING, so the following CLOSING frames
                    // shrink the circle.
                    setupShuttleMovementPace(true);
                    state = State.SHOOTING;
                    updateState();
                }
                // This also runs after a shot, when stepSize holds the radius step from
                // setupShuttleMovementPace.
                advanceSweep();
                break;
            case SHOOTING:
                Logger.INSTANCE.debug(getClass().getSimpleName(), "Shooting click after " + shuttleDelay / 1000 + " seconds");
                fireShutter();
                state = State.CLOSING;
                break;
            case CLOSING:
                advanceRadius();
                if (currentRadius == 0f) {
                    animationPace = 0f;
                }
                if (currentRadius == 0f && animationPace == 0f) {
                    state = State.CLOSED;
                }
                break;
        }
        Logger.INSTANCE.verbose(getClass().getSimpleName(), "New State " + state);
    }

    private void advanceRadius() {
        // Example: with maxRadius 32 and pace 17.78 the radius goes 17.78, then 35.56 clamped to
        // 32; closing goes 14.22, then -3.56 clamped to 0.
        currentRadius += animationPace;
        if (currentRadius > maxRadius) {
            currentRadius = maxRadius;
        } else if (currentRadius < 0f) {
            currentRadius = 0f;
        }
        Logger.INSTANCE.verbose(getClass().getSimpleName(), "Moving shuttle: " + animationPace + ", Current radius: " + currentRadius + " (max:" + maxRadius + ")");
    }

    private boolean isAnimating() {
        // Only these states need further frames; SHOOTING is always left within the updateState
        // call that enters it.
        return (state == State.FILLING || state == State.OPENING || state == State.CLOSING);
    }

    private boolean isOpen() {
        // OPENING counts as open, so a release before the circle is full still takes the shot.
        return (state == State.OPENED || state == State.OPENING);
    }

    private boolean isFilling() {
        return (state == State.FILLING);
    }

    private boolean hasShuttleDelay() {
        return shuttleDelay > 0;
    }

    private void setAnimationPace(float pace) {
        animationPace = pace;
        Logger.INSTANCE.verbose(getClass().getSimpleName(), "Animation Pace: " + pace);
    }

    private void setupShuttleMovementPace(boolean closing) {
        // A step of 10/18 of maxRadius means opening or closing finishes in two frames.
        stepSize = maxRadius * 10 / 18;
        setAnimationPace(closing ? -stepSize : stepSize);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The state advances before drawing, so each frame shows the values after its step.
        updateState();
        if (isAnimating()) {
            drawShuttle(canvas, centerX, centerY);
            if (isFilling()) {
                drawSweep(canvas);
            }
            refresh();
        } else {
            drawButtonBody(canvas, centerX, centerY);
            switch (state) {
                case OPENED:
                    // OPENED shows the full filled circle as a still image, with no further
                    // refresh.
                    drawCircleAnimation(canvas, centerX, centerY);
                    break;
            }
            Logger.INSTANCE.verbose(getClass().getSimpleName(), "Animation stopped.");
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        Logger.INSTANCE.verbose(getClass().getSimpleName(), String.valueOf(event));
        // A null event gives a null action, and the method returns false.
        Integer action = event != null ? event.getAction() : null;
        lastAction = action;
        if (action != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                startAnimation();
                return true;
            } else if (action == MotionEvent.ACTION_UP) {
                // The release goes through performClick, which acts only when the button is open.
                return performClick();
            }
        }
        return false;
    }

    @Override @SuppressLint("ClickableViewAccessibility") public boolean performClick() {
        if (isOpen()) {
            // Snapping to maxRadius lets an OPENING state finish into OPENED in the updateState
            // call below, before handlePress sets the next pace.
            currentRadius = maxRadius;
            updateState();
            handlePress();
            refresh();
            return true;
        }

        return false;
    }

    /**
     * Returns to CLOSED with every value zeroed, including maxRadius, which only layoutContent
     * sets again.
     */
    public void reset() {
        sweepAngle = 0f;
        currentRadius = 0f;
        maxRadius = 0f;
        lastAction = null;
        state = State.CLOSED;
        stepSize = 0f;
        setAnimationPace(0f);
        refresh();
    }

    public void attach(Listener shutterOperation) {
        listener = shutterOperation;
        // The delay is read once here; setListener later replaces only the listener.
        shuttleDelay = shutterOperation.getDelay();
        setEnabled(true);
    }

    public void clickAfterDelay() {
        startAnimation();
        postDelayed(new Runnable() {
            @Override public final void run() {
                // An opened button shoots through performClick; only a closed one is shot here.
                if (performClick())
                    return;
                // When the button is not open, the listener is called directly, with no fill or
                // shrink animation.
                Listener listener = getListener();
                if (listener != null)
                    listener.onShutter();
            }
        }, 100l);
    }

    public final Listener getListener() {
        return listener;
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final int getShuttleDelay() {
        return shuttleDelay;
    }

    public final void setShuttleDelay(int shuttleDelay) {
        this.shuttleDelay = shuttleDelay;
    }

    @Override public View findCachedView(int id) {
        // Lookups that return null are stored too, but a stored null reads as a miss, so that id
        // is looked up again on the next call.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {

            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public interface Listener {
        int getDelay();

        void onShutter();
    }

    /**
     * A full cycle runs CLOSED, OPENING, OPENED, FILLING (only while a delay sweep runs),
     * SHOOTING, CLOSING and back to CLOSED.
     */
    enum State {
        CLOSED,
        OPENING,
        OPENED,
        CLOSING,
        FILLING,
        SHOOTING
    }

    /**
     * Gap in canvas pixels between the view edge and the track ring; it is static, so all
     * instances share it.
     */
    private static float borderInset = 14;
    public static final Companion Companion = new Companion();


    public static final class Companion {
        private Companion() {
        }

    }


}
