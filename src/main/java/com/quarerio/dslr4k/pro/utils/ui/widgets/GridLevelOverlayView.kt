package com.quarerio.dslr4k.pro.utils.ui.widgets

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import com.quarerio.dslr4k.pro.R
import com.quarerio.dslr4k.pro.utils.math.MovingAverage
import com.quarerio.dslr4k.pro.utils.ui.CustomView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class GridLevelOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        CustomView(context, attrs, defStyle) {

    companion object {
        const val MODE_SQUARE = 1
        const val MODE_THIRDS = 2
        const val MODE_GOLDEN = 3

        const val MAX_HORIZONTAL_DEGREE = 255
    }

    /**
     * Set once in onLayout and never updated, so later size changes do not move it. onDraw needs
     * it, so a layout with width > 0 must run before the first draw.
     */
    private lateinit var centerPoint: Pair<Float, Float>

    private var overlayMode: Int = 0
    private var rotation: Double = 0.0
    private var azimuth: Double = 0.0
    private var targetRotation: Double = 0.0
    private var pitch: Float = 0f
    private var roll: Float = 0f
    /**
     * Averages the halfway rotations from drawRotatedGrid. It is fed once per grid draw, not once
     * per sensor update.
     */
    private val smoother = MovingAverage(30)

    private var circleRadius: Float = 0f
    private var squareLeft: Float = 0f
    private var squareTop: Float = 0f
    private var squareRight: Float = 0f
    private var squareBottom: Float = 0f
    private var thirdsLeft: Float = 0f
    private var thirdsTop: Float = 0f
    private var thirdsRight: Float = 0f
    private var thirdsBottom: Float = 0f
    private var goldenLeft: Float = 0f
    private var goldenTop: Float = 0f
    private var goldenRight: Float = 0f
    private var goldenBottom: Float = 0f

    /**
     * Level offsets in pixels, 8 per degree: 10° of roll gives 80. MAX_HORIZONTAL_DEGREE (255)
     * therefore stands for 31.875°.
     */
    private var deltaX: Float = 0f
    private var deltaY: Float = 0f

    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var currentPaint: Paint

    /**
     * Initialise color and properties for the paint engine
     */
    init {
        accentPaint.style = Paint.Style.STROKE
        accentPaint.color = ContextCompat.getColor(context, R.color.Cyan)
        accentPaint.strokeWidth = 6f

        gridPaint.style = Paint.Style.STROKE
        gridPaint.color = ContextCompat.getColor(context, R.color.LightGrey)
        gridPaint.strokeWidth = 2f

        currentPaint = gridPaint

    }

    /**
     * Function to set the azimuth used as the target rotation
     */
    fun setAzimuth(azimuth: Double) {
        this.azimuth = azimuth
        refresh()
    }

    /**
     * Function to set the tilt (pitch and yaw)
     */
    fun setTilt(pitch: Float, yaw: Float) {
        // The yaw argument is stored as roll and drives deltaX.
        yaw.also { this.roll = it }
        pitch.also { this.pitch = it }
        // Negated here, unlike in setOrientation: roll 10 gives -80.
        deltaX = (roll * 8F) * -1F
        // Unlike setOrientation, pitch goes through scaleAngle, which measures it from ±180.
        deltaY = scaleAngle(pitch)
        refresh()
    }

    /**
     * Sets the display mode
     */
    fun setMode(mode: Int) {
        // This does not refresh, so the new mode shows on the next draw. Values other than 1 to 3
        // draw no grid.
        this.overlayMode = mode
    }

    /**
     * Interpolates halfway from the current rotation towards the new rotation
     */
    private fun lerp(newRotation: Double, currentRotation: Double): Double {
        // A factor of 0.5 moves halfway. Rotation 0 towards azimuth 90 gives 45 before smoothing.
        val mParameter = 0.5f
        return currentRotation + mParameter * (newRotation - currentRotation)
    }

    /**
     * The cast requires an Activity context; any other context throws. The post lets sensor
     * callbacks from any thread call the setters.
     */
    override fun refresh() {
        (context as Activity).runOnUiThread {
            super.refresh()
        }
    }

    /**
     * Function to create the path of the square for the predefined overlay rules
     */
    private fun drawSquare(canvas: Canvas) {
        canvas.save()

        val cornerSize = 100f
        val path = Path()
        path.moveTo(squareLeft, squareTop + cornerSize)
        path.lineTo(squareLeft, squareTop)
        path.lineTo(squareLeft + cornerSize, squareTop)
        path.moveTo(squareRight - cornerSize, squareTop)
        path.lineTo(squareRight, squareTop)
        path.lineTo(squareRight, squareTop + cornerSize)
        path.moveTo(squareLeft, squareBottom - cornerSize)
        path.lineTo(squareLeft, squareBottom)
        path.lineTo(squareLeft + cornerSize, squareBottom)
        path.moveTo(squareRight - cornerSize, squareBottom)
        path.lineTo(squareRight, squareBottom)
        path.lineTo(squareRight, squareBottom - cornerSize)

        canvas.drawPath(path, currentPaint)
        canvas.restore()
    }

    /**
     * Function to create the path of golden ratio for the predefined overlay rules
     */
    private fun drawGoldenRect(canvas: Canvas, centerX: Float, centerY: Float) {
        canvas.save()
        val cornerSize = 50f
        // With width 1000 this gives 381.97 to 618.05, the middle golden section.
        var startX = width / 2.618f
        var startY = height / 2.618f
        var stopX = startX * 1.618f
        var stopY = startY * 1.618f
        // Past ±45° the canvas is turned roughly sideways, so width and height swap around the
        // centre to keep the frame upright on screen.
        if (rotation in -45.0..45.0) {
        } else {
            val frameWidth = stopX - startX
            val frameHeight = stopY - startY
            startX = centerX - frameHeight / 2
            startY = centerY - frameWidth / 2
            stopX = startX + frameHeight
            stopY = startY + frameWidth
        }
        val path = Path()
        path.moveTo(startX, startY + cornerSize)
        path.lineTo(startX, startY)
        path.lineTo(startX + cornerSize, startY)
        path.moveTo(stopX - cornerSize, startY)
        path.lineTo(stopX, startY)
        path.lineTo(stopX, startY + cornerSize)
        path.moveTo(startX, stopY - cornerSize)
        path.lineTo(startX, stopY)
        path.lineTo(startX + cornerSize, stopY)
        path.moveTo(stopX - cornerSize, stopY)
        path.lineTo(stopX, stopY)
        path.lineTo(stopX, stopY - cornerSize)
        canvas.drawPath(path, currentPaint)
        canvas.restore()
    }

    /**
     * Function to create the path of the 3rds for the predefined overlay rules
     */
    private fun drawThirdsRect(canvas: Canvas, centerX: Float, centerY: Float) {
        canvas.save()
        //thirds
        val cornerSize = 75f
        var startX = thirdsLeft
        var startY = thirdsTop
        var stopX = thirdsRight
        var stopY = thirdsBottom
        // Same sideways swap as in drawGoldenRect.
        if (rotation in -45.0..45.0) {
        } else {
            val frameWidth = stopX - startX
            val frameHeight = stopY - startY
            startX = centerX - frameHeight / 2
            startY = centerY - frameWidth / 2
            stopY = startY + frameWidth
            stopX = startX + frameHeight
        }
        val path = Path()
        path.moveTo(startX, startY + cornerSize)
        path.lineTo(startX, startY)
        path.lineTo(startX + cornerSize, startY)
        path.moveTo(stopX - cornerSize, startY)
        path.lineTo(stopX, startY)
        path.lineTo(stopX, startY + cornerSize)
        path.moveTo(startX, stopY - cornerSize)
        path.lineTo(startX, stopY)
        path.lineTo(startX + cornerSize, stopY)
        path.moveTo(stopX - cornerSize, stopY)
        path.lineTo(stopX, stopY)
        path.lineTo(stopX, stopY - cornerSize)
        canvas.drawPath(path, currentPaint)
        canvas.restore()
    }

    /**
     * Function to check if the camera is horizon aligned and also with range
     */
    private fun isHorizontal(): Boolean {
        // True within 1° of level or of ±90°, so portrait and landscape both count.
        return rotation in -1.0..1.0 || 90 - abs(rotation) in -1.0..1.0
    }

    /**
     * It's a function that is responsible to draw the grid within the established parameters
     */
    private fun drawRotatedGrid(canvas: Canvas, centerX: Float, centerY: Float) {
        //calculate lerp to smooth rotation
        targetRotation = lerp(azimuth, rotation)
        smoother.addSample(targetRotation)
        rotation = smoother.getAverage()

        canvas.save()

        updateHorizonPaint()
        // This must follow updateHorizonPaint, because it sets the alpha of the paint chosen
        // there.
        setHorizonPaintAlpha(currentPaint)
        canvas.rotate(rotation.toFloat(), centerX, centerY)

        when (overlayMode) {
            MODE_SQUARE -> {
                drawSquare(canvas)
            }
            MODE_THIRDS -> {
                drawThirdsRect(canvas, centerX, centerY)
            }
            MODE_GOLDEN -> {
                drawGoldenRect(canvas, centerX, centerY)
            }
        }
        canvas.restore()
    }

    /**
     * Checks whether both offsets are within range, so the level circles are drawn instead of the rotated grid
     */
    private fun isNearLevel(): Boolean {
        // Uses strict <, while isOffsetInRange uses <=. At exactly 255 the grid is drawn.
        return abs(deltaY) < MAX_HORIZONTAL_DEGREE && abs(deltaX) < MAX_HORIZONTAL_DEGREE
    }

    /**
     * Function to update the horizon paint according to its orientation
     */
    private fun updateHorizonPaint() {
        currentPaint = if (isHorizontal()) accentPaint else gridPaint
    }

    /**
     * Checks whether both offsets are within range
     */
    private fun isOffsetInRange(): Boolean {
        return abs(deltaX) <= MAX_HORIZONTAL_DEGREE && abs(deltaY) <= MAX_HORIZONTAL_DEGREE
    }

    /**
     * Function to draw the center point with normal paint (macro to sky)
     */
    private fun drawCenterCircle(canvas: Canvas, centerX: Float, centerY: Float) {
        setMacroAndSkypPaintAlpha(gridPaint)
        canvas.drawCircle(centerX, centerY, 45f, gridPaint)
    }

    /**
     * Function to update the offset paint according to its orientation
     */
    private fun updateOffsetPaint() {
        currentPaint = if (isOffsetInRange()) accentPaint else gridPaint
    }

    /**
     * Function to draw the offset paint (macro to sky)
     */
    private fun drawOffsetCircle(canvas: Canvas, centerX: Float, centerY: Float) {
        updateOffsetPaint()
        setMacroAndSkypPaintAlpha(currentPaint)
        canvas.drawCircle(centerX + deltaX, centerY + deltaY, 45f, currentPaint)
    }

    /**
     * Shifts the tilt angle by 180 degrees and scales it to an offset
     */
    private fun scaleAngle(angle: Float): Float {
        val scaleFactor = 8F * 1F
        // Shifts the value so that ±180 reads as level. -170 gives 80 and 170 gives -80, while 0
        // gives -1440, far out of range.
        return ((if (angle < 0) angle + 180 else angle - 180) * scaleFactor)
    }

    /**
     * Sets the paint alpha from how far the larger offset exceeds the range
     */
    private fun setupAlpha(paint: Paint) {
        // This fades the grid in as the offset leaves the level range. 255 gives alpha 0, 300
        // gives 45, and 510 or more gives 255.
        val delta = max(abs(deltaX), abs(deltaY)).toInt() - 255
        paint.alpha = when {
            delta <= 0 -> 0
            delta !in 1..254 -> 255
            else -> delta
        }
    }

    /**
     * Function to set the alpha of the crosshair when you exceeded the range
     */
    private fun setHorizonPaintAlpha(paint: Paint) {
        setupAlpha(paint)
        // Near ±180 azimuth, the fade overrides that alpha. 135 gives 45, 150 gives 30, and 180
        // gives 0.
        if (paint.alpha > 0 && (azimuth >= 135 || azimuth <= -135)) {
            val base = 215
            val newTransparency = 255 - (base + (abs(azimuth) - 140).toInt())
            paint.alpha = if (newTransparency < 0) 0 else newTransparency
        }
    }

    /**
     * Function to set the paint alpha to macro shot or sky shot
     */
    private fun setMacroAndSkypPaintAlpha(paint: Paint) {
        // This fades the circles out as the offset grows. An offset of 100 gives alpha 155, and
        // 255 or more gives 0, mirroring setupAlpha.
        val newAlpha = max(abs(deltaX), abs(deltaY)).toInt()
        if (newAlpha > 255) {
            paint.alpha = 0
        } else paint.alpha = 255 - newAlpha
    }

    /**
     * Draws either the level circles or the rotated grid, depending on the current offsets
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Only one of the two overlays is drawn at a time. The two alpha ramps meet at offset 255.
        if (isNearLevel()) {
            //draw Center Point
            drawCenterCircle(canvas, centerPoint.first, centerPoint.second)
            //draw offset
            drawOffsetCircle(canvas, centerPoint.first, centerPoint.second)
        } else {
            //draw rotated grid
            drawRotatedGrid(canvas, centerPoint.first, centerPoint.second)
        }
    }

    /**
     * Specify data values and create coordinate system.
     * And finally the isEnabled = false at this point is for the overlay grid to never take a touch event
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (width > 0) {
            if (!::centerPoint.isInitialized) {
                centerPoint = computeCenter()
            }
            if (circleRadius == 0f) {
                // Computed only while the radius is 0. For 1080×1920 it is 525, so squareLeft is
                // 15. width / 2 is integer division.
                circleRadius = (min(width, height).toFloat() - 30) / 2
                squareLeft = width / 2 - circleRadius
                squareTop = height / 2 - circleRadius
                squareRight = width / 2 + circleRadius
                squareBottom = height / 2 + circleRadius
            }
            // Computed once, like the square above.
            if (thirdsLeft == 0f) {
                thirdsLeft = width / 3f
                thirdsTop = height / 3f
                thirdsRight = thirdsLeft * 2
                thirdsBottom = thirdsTop * 2
            }
            if (goldenLeft == 0f) {
                goldenLeft = width / 2.618f
                goldenTop = height / 2.618f
                goldenRight = goldenLeft * 1.618f
                goldenBottom = goldenTop * 1.618f
            }
        }

        isEnabled = false // never take motion events on the overlay grid
    }

    private fun computeCenter(): Pair<Float, Float> = Pair(width / 2f, height / 2f)

    /**
     * Function to set the orientation (pitch and roll)
     */
    fun setOrientation(pitch: Float, roll: Float) {
        roll.also { this.roll = it }
        pitch.also { this.pitch = it }
        // No sign flip and no 180° shift here. pitch 10 gives deltaY 80.
        deltaX = (roll * 8F) * 1F
        deltaY = pitch * 8F * 1F
        refresh()
    }
}
