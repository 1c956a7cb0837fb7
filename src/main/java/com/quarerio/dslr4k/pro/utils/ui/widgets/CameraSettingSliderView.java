package com.quarerio.dslr4k.pro.utils.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import com.quarerio.dslr4k.pro.utils.NumberUtils;
import com.quarerio.dslr4k.pro.utils.ui.CustomView;

public final class CameraSettingSliderView extends CustomView {

	private float stepValue;
	private float tickSpacing;

	private int halfLineCount;
	private float scrollOffset, dragDelta;
	private float maxOffset, minOffset;
	/**
	 * Number of big ticks to be drawn
	 */
	private int bigLineCount;


	private boolean notifyEnabled = true;



	private final Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint lowAlphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float bigLineTop, bigLineBottom, smallLineTop, smallLineBottom, mainLineTop, mainLineBottom;
	private float centerX;
	private float shadowOffset;

	private SliderListener listener;


	private float touchStart = Float.NaN;

	private float animationValue = Float.NaN;
	private float animationTarget = Float.NaN;




	/**
	 * The width of the ticks drawn.
	 * We use this value to calculate some constants which we rely most.
	 */
	private float getUnitSize() {
		// Pixel distance between big ticks. computeFraction, getStepDelta and getBaseValue repeat
		// this as a literal 100f.
		return 100f;
	}


	/**
	 * The listener which would be notified when user scrolls through the slider.
	 */
	public final void setListener(final SliderListener listener) {
		this.listener = listener;
		Logger.instance.d(getClass().getSimpleName(), "Listener registered: " + listener);
	}

	/**
	 * Used to scroll by one left step.
	 */
	public final void stepLeft() {
		applyScroll(-getStepPixels(), !isFloatMode());
	}

	/**
	 * Used to scroll by one right step.
	 */
	public final void stepRight() {
		applyScroll(getStepPixels(), !isFloatMode());
	}

	/**
	 * Reset all calculations to the initial state.
	 */
	public final void reset() {
		animationValue = Float.NaN;
		animationTarget = Float.NaN;

		dragDelta = 0;
		scrollOffset = 0;

		updateMetrics();
		// Swallows the next listener notification so restoring state does not report a value
		// change.
		notifyEnabled = false;
	}

	/**
	 * Reset and apply calculation using currently provided listener.
	 */
	public final void syncFromListener() {
		scrollOffset = 0f;
		notifyEnabled = false;
		snapToPosition(valueToPosition(listener != null ? listener.getLastSelectedValue() : null));
		refresh();
	}

	public CameraSettingSliderView(Context context) {
		this(context, null);
	}


	public CameraSettingSliderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CameraSettingSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		blurPaint.setStyle(Paint.Style.STROKE);
		blurPaint.setColor(ContextCompat.getColor(context, R.color.slider_blurred_line));
		blurPaint.setStrokeWidth(getResources().getDimension(R.dimen.slider_vertical_bars_width));
		blurPaint.setStrokeJoin(Paint.Join.ROUND);
		blurPaint.setStrokeCap(Paint.Cap.ROUND);

		lowAlphaPaint.setStyle(Paint.Style.STROKE);
		lowAlphaPaint.setColor(ContextCompat.getColor(context, R.color.slider_lowalpha_line));
		lowAlphaPaint.setStrokeWidth(getResources().getDimension(R.dimen.slider_vertical_bars_width));
		lowAlphaPaint.setStrokeJoin(Paint.Join.ROUND);
		lowAlphaPaint.setStrokeCap(Paint.Cap.ROUND);

		tickPaint.setStyle(Paint.Style.STROKE);
		tickPaint.setColor(ContextCompat.getColor(context, R.color.slider_lowalpha_line));
		tickPaint.setStrokeWidth(getResources().getDimension(R.dimen.slider_vertical_bars_width));
		tickPaint.setStrokeJoin(Paint.Join.ROUND);
		tickPaint.setStrokeCap(Paint.Cap.ROUND);

		secondaryPaint.setStyle(Paint.Style.STROKE);
		secondaryPaint.setColor(getResources().getColor(R.color.slider_secondary_line));
		secondaryPaint.setStrokeWidth(getResources().getDimension(R.dimen.slider_vertical_bars_width));
		secondaryPaint.setStrokeJoin(Paint.Join.ROUND);
		secondaryPaint.setStrokeCap(Paint.Cap.ROUND);

		mainPaint.setStyle(Paint.Style.STROKE);
		mainPaint.setColor(ContextCompat.getColor(context, R.color.slider_main_line));
		mainPaint.setStrokeWidth(getResources().getDimension(R.dimen.slider_main_tick_width));
		mainPaint.setStrokeJoin(Paint.Join.ROUND);
		mainPaint.setStrokeCap(Paint.Cap.ROUND);

		shadowPaint.setStyle(Paint.Style.STROKE);
		shadowPaint.setColor(ContextCompat.getColor(context, R.color.Black30Opacity));
		shadowPaint.setStrokeWidth(getResources().getDimension(R.dimen.slider_vertical_bars_width));
		shadowPaint.setStrokeJoin(Paint.Join.ROUND);
		shadowPaint.setStrokeCap(Paint.Cap.ROUND);
		shadowPaint.setMaskFilter(new BlurMaskFilter(getResources().getDimension(R.dimen.shadow_size), BlurMaskFilter.Blur.OUTER));

		redPaint.setStyle(Paint.Style.STROKE);
		redPaint.setColor(Color.RED);
		redPaint.setStrokeWidth(getResources().getDimension(R.dimen.slider_main_tick_width));
		redPaint.setStrokeJoin(Paint.Join.ROUND);
		redPaint.setStrokeCap(Paint.Cap.ROUND);
	}


	/**
	 * Draw the complete set of lines.
	 */
	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final float x = getCurrentApplicableSlide();

		int evenOffset = getEvenValue();

		// Faded ticks are drawn first so the full ticks and the center line paint over them.
		drawMinorTicks(canvas, x, -halfLineCount - 20, -halfLineCount + evenOffset);
		drawMinorTicks(canvas, x, halfLineCount, halfLineCount + 20);
		drawTicks(x, canvas);

		canvas.drawLine(centerX, mainLineTop + shadowOffset, centerX, mainLineBottom + shadowOffset, shadowPaint);
		canvas.drawLine(centerX, mainLineTop, centerX, mainLineBottom, mainPaint);

		// Runs after drawing, so the animation advances by one step for each drawn frame.
		if (isAnimating()) {
			stepAnimation();
		}
	}

	/**
	 * Compute offsets for highlighting and shapes drawn on different parts of the view.
	 */
	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getWidth() > 0) {
			shadowOffset = getResources().getDimension(R.dimen.shadow_size);
			centerX = getWidth() / 2f;

			bigLineTop = (getHeight() * 0.76f) / 2f;
			bigLineBottom = getHeight() - bigLineTop;

			smallLineTop = (getHeight() * 0.6f) / 2f;
			smallLineBottom = getHeight() - smallLineTop;

			mainLineTop = smallLineTop * 0.7f;
			mainLineBottom = getHeight() - smallLineTop * 0.7f;
			updateLayerType();
		}
	}

	/**
	 * Update the scroll offset from the user's touch.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override public boolean onTouchEvent(final MotionEvent event) {
		Integer action = null;
		Logger.instance.e(getClass().getSimpleName(), "Event " + event);
		if (event != null) {
			action = event.getAction();
		}
		if (action != null && action == MotionEvent.ACTION_DOWN) {
			setTouchStart(event.getX());
		} else if (action != null && action == MotionEvent.ACTION_MOVE) {
			setScrollOffset(event.getX());
		} else if (action != null && action == MotionEvent.ACTION_UP) {
			commitScroll();
		}
		refresh();
		// Consumes every event; on Android, move and up events only arrive if the down event was
		// consumed.
		return true;
	}


	/**
	 * Offset the current drawing of lines make up a slider UI.
	 *
	 * @param offset
	 * 		Offset.
	 * @param isFlinging
	 * 		true to skip the next listener notification.
	 */
	private final void applyScroll(final float offset, final boolean isFlinging) {
		// A touch start of 0 makes setScrollOffset treat the offset as a delta relative to the
		// current scroll.
		setTouchStart(0f);
		// Only the notification from setScrollOffset is swallowed; commitScroll still reports the
		// settled value.
		if (isFlinging) {
			notifyEnabled = false;
		}
		setScrollOffset(offset);
		commitScroll();
		refresh();
	}

	/**
	 * Draw the faded ticks between the given start and end index.
	 *
	 * @param canvas
	 * @param x
	 * @param start
	 * @param end
	 */
	private final void drawMinorTicks(final Canvas canvas, final float x, final int start, final int end) {
		for (int i = start; i <= end; i++) {
			final float offsetx = x + (i * getUnitSize());
			// The short line is skipped at both endpoints. The inner endpoint is the outermost
			// tick that drawTicks draws in full, and faded ticks extend 20 units past the range.
			if (i != start && i != end) {
				canvas.drawLine(offsetx, smallLineTop, offsetx, smallLineBottom, tickPaint);
			}
			drawLines(canvas, offsetx, lowAlphaPaint, false);
		}
	}

	private final void drawTicks(final float x, final Canvas canvas) {
		int evenOffset = getEvenValue();
		final int begin = -(halfLineCount - evenOffset);
		for (int i = 0; i >= begin; i--) {
			final float left = i * getUnitSize() + x;
			// keep a shadow of my self on the line.
			secondaryPaint.setAlpha(limitToView((int) left, 255));
			canvas.drawLine(left, smallLineTop + shadowOffset, left, smallLineBottom + shadowOffset, shadowPaint);
			canvas.drawLine(left, smallLineTop, left, smallLineBottom, secondaryPaint);
			drawLines(canvas, left, blurPaint, true);
		}
		for (int i = 0; i <= halfLineCount; i++) {
			final float left = i * getUnitSize() + x;
			secondaryPaint.setAlpha(limitToView((int) left, 255));
			canvas.drawLine(left, smallLineTop + shadowOffset, left, smallLineBottom + shadowOffset, shadowPaint);
			canvas.drawLine(left, smallLineTop, left, smallLineBottom, secondaryPaint);
			// The last tick has nothing after it inside the range, so it gets no sub-lines.
			if (i != halfLineCount) {
				drawLines(canvas, left, blurPaint, true);
			}
		}
	}


	private int getEvenValue() {
		// In float mode with an even highlight count, the left range is shortened by one unit,
		// matching the maxOffset adjustment in updateMetrics.
		return isFloatMode() && hasEvenOffset() ? 1 : 0;
	}

	private float getTickX(int num) {
		return num + scrollOffset + dragDelta;
	}

	/**
	 * Draw the small lines following a big tick, with given paint and alpha.
	 *
	 * @param canvas
	 * @param left
	 * @param paint
	 * @param isHeavy
	 * 		Whether to draw a shadow under each line.
	 */
	private final void drawLines(final Canvas canvas, final float left, final Paint paint, final boolean isHeavy) {
		float scrollUnit = listener != null ? listener.getScrollUnit() : null;
		int paintAlpha = paint.getAlpha();
		int i = 1;
		for (float spacing = tickSpacing; spacing < stepValue; spacing += tickSpacing, i++) {
			final float offsetX = left + i * scrollUnit * getUnitSize();
			paint.setAlpha(limitToView((int) offsetX, paintAlpha));
			if (isHeavy) {
				canvas.drawLine(offsetX, bigLineTop + shadowOffset, offsetX, bigLineBottom + shadowOffset, shadowPaint);
			}
			canvas.drawLine(offsetX, bigLineTop, offsetX, bigLineBottom, paint);
			// The paint is shared across calls, so its base alpha is restored after each line.
			paint.setAlpha(paintAlpha);
		}
	}

	/**
	 * Modify first touch of user.
	 * After touch point is received, we get next offsets of the drag which is made in relative form to the
	 * touch start points.
	 *
	 * @param currentX
	 * 		Current x value.
	 */
	private void setTouchStart(final float currentX) {
		touchStart = currentX;
	}

	/**
	 * Set scroll offset to the Lines.
	 * Scroll offset are relative to the initial offset.
	 *
	 * @param offset
	 * 		Offset.
	 */
	private void setScrollOffset(final float offset) {
		dragDelta = offset - touchStart;

		final float newOffset = scrollOffset + dragDelta;
		// A NaN touch start (no preceding down event) makes dragDelta NaN. The raw offset is then
		// used as the delta without clamping.
		if (!Float.isNaN(dragDelta)) {
			// Clamps so that scrollOffset + dragDelta stays within [minOffset, maxOffset].
			if (newOffset > maxOffset) {
				dragDelta = maxOffset - scrollOffset;
			} else if (newOffset < minOffset) {
				dragDelta = minOffset - scrollOffset;
			}
		} else {
			dragDelta = offset;
		}
		if (!isAnimating()) {
			notifyListener();
		}
	}


	/**
	 * Distance from the given offset to the nearest snap point.
	 */
	private float snapOffset(final float offset) {
		boolean isAligned;
		float snapSize;
		// While animating, offsets snap to whole big-tick units; otherwise they snap to one scroll
		// step (unit times scroll unit, e.g. 100 * 0.2 = 20 px).
		if (isAnimating()) {
			isAligned = isAlignedToUnit(offset);
		} else {
			isAligned = isAlignedToStep(offset);
		}

		if (isAnimating()) {
			snapSize = getUnitSize();
		} else {
			snapSize = getStepPixels();
		}

		if (isAligned) {
			return 0;
		}

		final float snapSizeRemainder = getSnapSizeRemainder(offset, snapSize);
		// Returns the signed shift to the nearest snap point. With snapSize 20: offset 47 gives -7
		// (to 40), offset 53 gives +7 (to 60).
		return snapSizeRemainder > snapSize / 2 ? -snapSize + snapSizeRemainder : snapSizeRemainder;
	}

	private float getSnapSizeRemainder(float offset, float snapSize) {
		// Java's % keeps the sign of the dividend, so a negative offset gives a remainder above
		// snapSize, which is folded back. With snapSize 20: offset 47 gives 13, offset -7 gives
		// 27, folded to 7.
		float snapSizeRemainder = snapSize - offset % snapSize;
		if (snapSizeRemainder > snapSize) {
			snapSizeRemainder -= snapSize;
		}
		return snapSizeRemainder;
	}

	private boolean isAlignedToStep(float offset) {
		// Integer modulo, so getStepPixels() must be at least 1 pixel or the cast divisor is zero.
		return (int) offset % (int) getStepPixels() == 0;
	}

	private boolean isAlignedToUnit(float offset) {
		return (int) offset % (int) getUnitSize() == 0;
	}

	/**
	 * Compute step sizes, number of lines and scroll bounds from the listener.
	 */
	private void updateMetrics() {
		// Reads everything from the listener, so the listener must be set before this runs.
		// bigLineCount drives getTotalLength and the scroll bounds.
		stepValue = listener != null ? listener.getValuesPerLine() : null;
		float scrollUnit = listener != null ? listener.getScrollUnit() : null;
		tickSpacing = scrollUnit * stepValue;

		// Outside float mode the count is range / valuesPerLine, truncated. Start 0, end 100 and
		// 10 per line give 10 lines, half 5, total 1000 px and bounds of ±500.
		bigLineCount = isFloatMode() ? (listener != null ? listener.getHighlightLineCount() : null) : (int) (getValueRange() / (listener != null ? listener.getValuesPerLine() : null));
		Logger.instance.d(getClass().getSimpleName(), "Number of big lines: " + bigLineCount);
		halfLineCount = bigLineCount / 2;
		maxOffset = getTotalLength() / 2f;
		minOffset = -getTotalLength() / 2f;

		if (isFloatMode()) {
			// An even count shifts the whole range by one unit on the max side. An odd count trims
			// half a unit from both ends so a tick sits at the center.
			if (hasEvenOffset()) {
				maxOffset -= getUnitSize();
			} else {
				maxOffset -= getUnitSize() / 2f;
				minOffset += getUnitSize() / 2f;
			}
		}
	}


	/**
	 * Scroll so that the given position ends up at the center of the view.
	 */
	private void snapToPosition(final float toPosition) {
		final float fromPosition = getTotalLength() / 2f;
		float mirroredPosition = getTotalLength() - toPosition;
		setTouchStart(fromPosition);
		setScrollOffset(mirroredPosition);
		// The call above already consumed the earlier suppression, so it is set again for
		// commitScroll.
		notifyEnabled = false;
		commitScroll();
	}



	private void updateLayerType() {
		// BlurMaskFilter is not supported on hardware-accelerated canvases, so the shadow paint
		// needs a software layer.
		if (!isHardwareAccelerated()) {
			return;
		}
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}


	/**
	 * Get the position of a value in float mode.
	 * <p>
	 * The value is placed between the two neighbouring custom steps.
	 *
	 * @param position
	 */
	private float interpolatePosition(final Float position) {
		final int index = listener != null ? listener.getIndexOf(position) : null;
		float lowVal = listener != null ? listener.getValueAt(index) : null;
		float highVal = listener != null ? listener.getValueAt(index + 1) : null;
		float step = (highVal - lowVal);
		return index * getUnitSize() + ((position - lowVal) / (step * tickSpacing)) * getStepPixels();
	}

	private boolean hasEvenOffset() {
		return NumberUtils.instance.isEven((listener != null ? listener.getHighlightLineCount() : null));
	}

	private boolean isDescending() {
		return (listener != null ? listener.getStartValue() : null) > (listener != null ? listener.getEndValue() : null);
	}

	private boolean isFloatMode() {
		return (listener != null ? listener.supportsFloatMode() : null);
	}

	/**
	 * How much dimension to an animation step has.
	 */
	private float getStepPixels() {
		return getUnitSize() * (listener != null ? listener.getScrollUnit() : null);
	}

	/**
	 * How much does it take to cover all values in this slider view.
	 */
	private float getTotalLength() {
		return bigLineCount * getUnitSize();
	}

	/**
	 * The relative difference of two values in this slider view.
	 */
	private float getValueRange() {
		return Math.abs((listener != null ? listener.getEndValue() : null) - (listener != null ? listener.getStartValue() : null));
	}




	/**
	 * Get the position of the given value, clamped to the range of the slider.
	 */
	private float convertValue(final Float value, final boolean descending) {
		final float position;
		if (descending) {
			position = getTotalLength() - (((listener != null ? listener.getStartValue() : null) - Math.max(Math.min(value, (listener != null ? listener.getStartValue() : null)), (listener != null ? listener.getEndValue() : null))) / (float) getValueRange()) * bigLineCount * getUnitSize();
		} else {
			// Values outside [start, end] are clamped first. With range 0..100 over 10 lines, 25
			// maps to 0.25 * 1000 = 250 px.
			position = (Math.max(Math.min(value, (listener != null ? listener.getEndValue() : null)), (listener != null ? listener.getStartValue() : null)) - (listener != null ? listener.getStartValue() : null)) / (float) getValueRange() * bigLineCount * getUnitSize();
		}
		Logger.instance.e(getClass().getSimpleName(), "Draw Calculated Projected X Value= " + position);
		return position;
	}

	/**
	 * Get the position of the given value.
	 */
	private float valueToPosition(final Float value) {
		if (value != null) {
			return isFloatMode() ? interpolatePosition(value) : convertValue(value, isDescending());
		}
		return 0;
	}

	/**
	 * Notify the listener about the changes in value.
	 */
	private void notifyListener() {
		int startIndex = isDescending() ? (listener != null ? listener.getEndValue() : null) : (listener != null ? listener.getStartValue() : null);
		int lastIndex = isDescending() ? (listener != null ? listener.getStartValue() : null) : (listener != null ? listener.getEndValue() : null);

		// Outside float mode the value is start + fraction * range. Total 1000, offset 0 and range
		// 0..100 give 50.
		final float value = !isFloatMode() ? clampPosition(startIndex, lastIndex, getValueRange()) : clampPosition((int) getBaseValue(), lastIndex, getStepDelta());
		// One-shot suppression: a false flag skips exactly one notification and re-arms itself.
		if (notifyEnabled) {
			Logger.instance.e(getClass().getSimpleName(), "Draw Calculated value= " + value);
			if (listener != null) {
				listener.onValueChanged(value);
			}
		} else {
			notifyEnabled = true;
		}
	}

	/**
	 * Get the value at the current position, clamped between the given bounds.
	 *
	 * @param min
	 * 		Start index.
	 * @param max
	 * 		last index.
	 * @param stepValue
	 * 		step size.
	 */
	private float clampPosition(final int min, final int max, final float stepValue) {
		final float position = computeFraction() * stepValue + min;

		if (position < min) {
			return min;
		} else if (position > max) {
			return max;
		} else {
			// Subtracts the snap correction of the pending drag so the reported value matches the
			// step it will settle on. This assumes scrollOffset itself is already aligned.
			return position - (snapOffset(dragDelta) / getTotalLength()) * stepValue;
		}
	}

	/**
	 * Get the float fraction of current position, with reference to total length.
	 * In other words, this float fraction times total length will give the offset value of the current
	 * offset point.
	 */
	private float computeFraction() {
		float fraction;
		final float totalLength = getTotalLength() / 2f;
		final float currentOffset = totalLength - scrollOffset - dragDelta;

		fraction = (float) (currentOffset) / getTotalLength();

		if (isFloatMode()) {
			final int center = getWidth() / 2;
			// Equals scrollOffset + dragDelta. The 100f below must match getUnitSize() so that one
			// unit maps to one custom index.
			final float dX = getTickX(center) - center;
			// Example: 7 highlight lines put zero at index 3. An offset of -150 gives 4.5, which
			// reads index 4 and a fraction of 0.5 towards index 5.
			final double offset = getCustomValueZeroPosition() - dX / 100f;
			final int index = (int) offset;
			final float lowVal = listener != null ? listener.getValueAt(index) : null;
			final float highVal = listener != null ? listener.getValueAt(index + 1) : null;
			final float distVal = Math.min(lowVal, highVal);
			final float offsetFraction = (float) Math.abs(offset) % 1;
			final float valDiff = highVal - lowVal;

			final float realHighVal = distVal + offsetFraction * Math.abs(valDiff);
			if (lowVal != highVal) {
				fraction = (realHighVal - lowVal) / valDiff;
			}
		}
		return fraction;
	}

	/**
	 * Get the difference between the custom step at the current position and the next one.
	 * This value is useful only in float mode.
	 */
	private float getStepDelta() {
		final int center = getWidth() / 2;
		final float dX = getTickX(center) - center;
		final double offset = getCustomValueZeroPosition() - dX / 100f;

		final int index = (int) offset;
		final float firstValue = listener != null ? listener.getValueAt(index) : null;
		final float lastValue = listener != null ? listener.getValueAt(index + 1) : null;
		final float absoluteDiff = Math.abs(lastValue - firstValue);

		return absoluteDiff;
	}

	/**
	 * Get the custom step value at current position of view.
	 * Useful only in float mode.
	 */
	private float getBaseValue() {
		final int center = getWidth() / 2;
		final float dX = getTickX(center) - center;
		final double offset = getCustomValueZeroPosition() - dX / 100f;

		final int index = (int) offset;
		final float baseValue = listener != null ? listener.getValueAt(index) : null;

		return baseValue;
	}

	/**
	 * Get the zero value position in this view.
	 */
	private double getCustomValueZeroPosition() {
		final Integer lineCount = listener != null ? listener.getHighlightLineCount() : null;
		final int evenValue = getEvenValue();
		// lineCount / 2 is integer division, so the floor changes nothing. 7 lines give 3, and 8
		// lines give 4 - 1 = 3 because of the even shift.
		return Math.floor(lineCount / 2) - evenValue;
	}

	/**
	 * Fade lines out near the edges of the view.
	 *
	 * @param checkInput
	 * 		X position of the line.
	 * @param alpha
	 * 		Full alpha value.
	 */
	private int limitToView(final int checkInput, final int alpha) {
		if (checkInput < 0) {
			return 0;
		} else if (checkInput > getWidth()) {
			return 0;
		} else if (checkInput < alpha) {
			return checkInput;
		} else if (getWidth() - alpha > checkInput) {
			return alpha;
		} else {
			return getWidth() - checkInput;
		}
	}



	/**
	 * Advance the running animation by one step; called from onDraw.
	 */
	private void stepAnimation() {
		// Exact float equality ends the animation and clears both fields, which makes isAnimating
		// false.
		if (animationTarget == animationValue) {
			animationTarget = animationValue = Float.NaN;
			setEnabled(true);
			return;
		}

		final float offset = animationTarget * (listener != null ? listener.getScrollUnit() : null);
		animationValue += offset;
		applyScroll(offset, false);
	}


	private boolean isAnimating() {
		return !Float.isNaN(animationTarget);
	}

	private boolean hasTouchStart() {
		return !Float.isNaN(touchStart);
	}


	/**
	 * Commit a raw scroll change.
	 * This can happen either according to some formula, or be converted from user's drag offset.
	 * The offset is clamped to the bounds, or snapped to the nearest step.
	 */
	private void commitScroll() {
		// Folds the pending drag into the committed offset. A clamped offset is left as is; only
		// an in-range offset is snapped to a step.
		scrollOffset += dragDelta;
		dragDelta = 0f;
		touchStart = Float.NaN;
		if (scrollOffset > maxOffset) {
			scrollOffset = maxOffset;
		} else if (scrollOffset < minOffset) {
			scrollOffset = minOffset;
		} else {
			scrollOffset += snapOffset(scrollOffset);
		}
		notifyListener();
	}


	private float getCurrentApplicableSlide() {
		// The drag offset is shown only while a touch is in progress; commitScroll clears both
		// together.
		return getWidth() / 2 + (hasTouchStart() ? scrollOffset + dragDelta : scrollOffset);
	}


	/**
	 * Listener for listening events of user scrolling through this Slider view.
	 */
	public interface SliderListener {

		/**
		 * Get the value at the given index.
		 *
		 * @param forValue
		 * 		Index of value.
		 */
		default float getValueAt(int forValue) {
			return SliderListenerDefaults.getValueAt(this, forValue);
		}


		/**
		 * Get in what unit this slider is scrolling.
		 *
		 * @return Scroll unit.
		 */
		default float getScrollUnit() {
			return SliderListenerDefaults.getScrollUnit(this);
		}

		/**
		 * Get the index of current value.
		 *
		 * @param currentVal
		 * 		Floating value.
		 *
		 * @return Exact index of current value.
		 */
		int getIndexOf(float currentVal);

		/**
		 * The amount of values represented by a single big line.
		 *
		 * @return Value as float.
		 */
		float getValuesPerLine();

		/**
		 * Check if the items in the slider view supports float mode.
		 * Normal behaviour is to draw all lines as single steps, but in Float Mode, the lines are placed by
		 * custom step values.
		 */
		boolean supportsFloatMode();

		/**
		 * Get last selected value for the slider.
		 * This is helpful if we want to resume scrolling of the slider from the previous
		 * offset position.
		 *
		 * @return Exact last selected float value.
		 */
		float getLastSelectedValue();

		/**
		 * Called every time this slider scrolls through a few amount of values.
		 *
		 * @param value
		 * 		Value.
		 */
		void onValueChanged(float value);

		/**
		 * Get number of highlight lines to be shown in total.
		 *
		 * @return Count of lines.
		 */
		int getHighlightLineCount();

		/**
		 * Get the value at the end of this slider.
		 * We don't scroll beyond this value.
		 */
		int getEndValue();

		static final class SliderListenerDefaults {
			public static float getScrollUnit(SliderListener $this) {
				// A scroll unit of 0.2 gives 20 px steps and five steps per big tick.
				return 0.2f;
			}

			/**
			 * Get the value at index.
			 * Default implementation returns NaN.
			 *
			 * @param forIndex
			 * 		Index to get value of.
			 *
			 * @return Float value.
			 */
			public static float getValueAt(SliderListener $this, int forIndex) {
				return Float.NaN;
			}
		}

		/**
		 * Gets the value at the start of this slider.
		 * We don't scroll beyond this value.
		 */
		int getStartValue();
	}
}
