/*
 * Draws a composition grid (a square, rule-of-thirds lines or golden-ratio lines) over the view
 * and animates switching between them. onLayout computes every line position from the view size,
 * and each show method sets gridMode and starts a 250 ms animation that moves offsetX and offsetY
 * back to zero, which onDraw adds to or subtracts from those positions. The start offsets place
 * the new lines where the previous mode's lines sat, so the lines appear to slide into place. The
 * show methods need a layout pass first; before one, every position is still zero.
 */
package com.quarerio.dslr4k.pro.utils.ui.widgets

import android.animation.Animator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.quarerio.dslr4k.pro.R
import com.quarerio.dslr4k.pro.utils.ui.CustomView
import kotlin.math.min

class GridOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        CustomView(context, attrs, defStyle) {

    companion object {
        const val MODE_SQUARE = "Square"
        private const val MODE_THIRDS = "Thirds"
        private const val MODE_GOLDEN = "Golden"
    }

    /**
     * Square side is the shorter view side minus 30, centered; width / 2 and height / 2 are
     * integer divisions.
     */
    private var squareLeft: Float = 0f
    private var squareTop: Float = 0f
    private var squareRight: Float = 0f
    private var squareBottom: Float = 0f
    /**
     * Thirds positions: for width 1080, thirdsX1 = 360 and thirdsX2 = 720.
     */
    private var thirdsX1: Float = 0f
    private var thirdsX2: Float = 0f
    private var thirdsY1: Float = 0f
    private var thirdsY2: Float = 0f
    /**
     * goldenX1 = width / 2.618, so goldenX1 + goldenX2 is about the full width (1080 gives about
     * 412.5 and 667.4).
     */
    private var goldenX1: Float = 0f
    private var goldenY1: Float = 0f
    private var goldenX2: Float = 0f
    private var goldenY2: Float = 0f

    /**
     * Written only by the running animator's update listener and read by onDraw; zero means every
     * line sits at its layout position.
     */
    private var offsetX: Float = 0f
    private var offsetY: Float = 0f
    /**
     * The empty string means the grid is off.
     */
    private var gridMode = ""
    // The running offset animation; a new one cancels it, so only one writes the offsets.
    private var offsetAnimator: ValueAnimator? = null

    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Initialise color and properties for the paint engine
     */
    init {
        gridPaint.style = Paint.Style.STROKE
        gridPaint.color = ContextCompat.getColor(context, R.color.LightGrey)
        gridPaint.strokeWidth = resources.getDimension(R.dimen.grid_lines_width)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A positive offset pushes each pair of lines apart, so the left and top lines subtract it
        // and the right and bottom lines add it.
        when (gridMode) {
            MODE_SQUARE -> {
                // left
                canvas.drawLine(
                        squareLeft - offsetX,
                        squareTop - offsetY,
                        squareLeft - offsetX,
                        squareBottom + offsetY,
                        gridPaint
                )
                // right
                canvas.drawLine(
                        squareRight + offsetX,
                        squareTop - offsetY,
                        squareRight + offsetX,
                        squareBottom + offsetY,
                        gridPaint
                )

                // bottom
                canvas.drawLine(
                        squareLeft - offsetX,
                        squareBottom + offsetY,
                        squareRight + offsetX,
                        squareBottom + offsetY,
                        gridPaint
                )
                // top
                canvas.drawLine(
                        squareLeft - offsetX,
                        squareTop - offsetY,
                        squareRight + offsetX,
                        squareTop - offsetY,
                        gridPaint
                )
            }
            // The vertical thirds lines grow to full height as offsetY reaches zero, while the
            // horizontal ones end up only as wide as the square.
            MODE_THIRDS -> {
                // left
                canvas.drawLine(
                        thirdsX1 - offsetX,
                        offsetY,
                        thirdsX1 - offsetX,
                        height - 1f - offsetY,
                        gridPaint
                )

                // right
                canvas.drawLine(
                        thirdsX2 + offsetX,
                        offsetY,
                        thirdsX2 + offsetX,
                        height - 1f - offsetY,
                        gridPaint
                )

                // horizontal line left
                canvas.drawLine(
                        squareLeft - offsetX,
                        thirdsY1 - offsetY,
                        squareRight + offsetX,
                        thirdsY1 - offsetY,
                        gridPaint
                )

                // horizontal line right
                canvas.drawLine(
                        squareLeft - offsetX,
                        thirdsY2 + offsetY,
                        squareRight + offsetX,
                        thirdsY2 + offsetY,
                        gridPaint
                )
            }
            else -> { // Golden, also drawn while the grid is being hidden
                // left
                canvas.drawLine(
                        goldenX1 - offsetX,
                        0f,
                        goldenX1 - offsetX,
                        height - 1f,
                        gridPaint
                )
                // right
                canvas.drawLine(
                        goldenX2 + offsetX,
                        0f,
                        goldenX2 + offsetX,
                        height - 1f,
                        gridPaint
                )

                // horizontal line left
                canvas.drawLine(
                        0f,
                        goldenY1 - offsetY,
                        width - 1f,
                        goldenY1 - offsetY,
                        gridPaint
                )

                // horizontal line right
                canvas.drawLine(
                        0f,
                        goldenY2 + offsetY,
                        width - 1f,
                        goldenY2 + offsetY,
                        gridPaint
                )
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (width > 0) {
            // Recomputed on every layout with a positive width, so the positions follow size
            // changes.
            val halfSquare = (min(width, height).toFloat() - 30) / 2
            squareLeft = width / 2 - halfSquare
            squareTop = height / 2 - halfSquare
            squareRight = width / 2 + halfSquare
            squareBottom = height / 2 + halfSquare
            thirdsX1 = width / 3f
            thirdsX2 = thirdsX1 * 2
            thirdsY1 = height / 3F
            thirdsY2 = thirdsY1 * 2
            goldenX1 = width / 2.618f
            goldenX2 = goldenX1 * 1.618f
            goldenY1 = height / 2.618f
            goldenY2 = goldenY1 * 1.618f
        }

        // Disabled so the overlay never takes touch events.
        isEnabled = false
    }

    /**
     * Animates the grid line offsets from the start values to the end values
     */
    private fun animateOffset(fromDx: Float, toDX: Float, fromDy: Float, toDy: Float) {
        // The property names are only keys for getAnimatedValue in the update listener below; no
        // property is set by reflection.
        val dx = PropertyValuesHolder.ofFloat("deltaX", fromDx, toDX)
        val dy = PropertyValuesHolder.ofFloat("deltaY", fromDy, toDy)
        offsetAnimator?.cancel()
        val animator = ValueAnimator()
        offsetAnimator = animator
        animator.setValues(dx, dy)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 250
        // Each frame stores the interpolated offsets and calls refresh() so onDraw repaints with
        // them.
        animator.addUpdateListener { anim ->
            offsetX = anim.getAnimatedValue("deltaX") as Float
            offsetY = anim.getAnimatedValue("deltaY") as Float

            refresh()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                // The end handler reads gridMode at the time the animation ends, not when it
                // started.
                visibility = if (isGridOff()) View.INVISIBLE else View.VISIBLE // hide when the grid is off
            }

            // A cancelled animation does not change visibility; the next animation's start makes
            // the view visible.
            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
                visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animator?) {

            }
        })
        animator.start()
    }

    private fun isGridOff(): Boolean {
        return gridMode == ""
    }

    fun showSquareGrid() {
        gridMode = MODE_SQUARE
        // Offsets start one pixel beyond the square's left and top, so its lines start just
        // outside the view: with width 1080 and height 1920, squareLeft = 15, so the left line
        // starts at -1 and the right at 1065 + 16 = 1081, then they slide inward.
        animateOffset(
                squareLeft + 1,
                0f,
                squareTop + 1,
                0f
        )
    }

    fun showThirdsGrid() {
        gridMode = MODE_THIRDS
        // The thirds lines start where the square's lines were: with width 1080 the left line
        // starts at 360 - 345 = 15 (squareLeft) and the right at 720 + 345 = 1065 (squareRight).
        animateOffset(
                thirdsX1 - squareLeft,
                0f,
                thirdsY1 - squareTop,
                0f
        )
    }

    fun showGoldenGrid() {
        gridMode = MODE_GOLDEN
        // Starting offsets place the golden lines on the thirds lines: 412.5 - 52.5 = 360 on the
        // left and 667.4 + 52.5 ≈ 720 on the right.
        animateOffset(
                goldenX1 - thirdsX1,
                0f,
                goldenY1 - thirdsY1,
                0f
        )
    }

    /**
     * Function responsible for the behavior of turning off the whole grid inside the Overlay view
     */
    fun toggleGrid() {
        // Calling this while the grid is off only hides the view; it never turns a grid back on.
        if (isGridOff()) {
            visibility = View.INVISIBLE
        } else {
            // With the mode cleared, onDraw uses the golden branch, and the offsets grow until the
            // lines reach the view edges (left line at goldenX1 + goldenX2 - width ≈ 0); then the
            // end listener hides the view.
            gridMode = ""
            animateOffset(
                    0f,
                    width - goldenX2,
                    0f,
                    height - goldenY2
            )
        }
    }

}
