/*
 * Turns the histogram to match the device orientation, animating it when it is visible and setting
 * the values at once when it is not. Its vertical offset adds the Int tag left by
 * HistogramPositionTask to the rotation translation.
 */
package com.quarerio.dslr4k.pro.feature.camerasettings

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.quarerio.dslr4k.pro.base.util.logging.Logger
import com.quarerio.dslr4k.pro.imagesave.CollectiveRotationHelper

class HistogramRotateTask(private val view: View, private val orientation: Int,
                          private val previous: Int) :  Runnable {

    override fun run() {
        // Defaults to 0 when no tag is set; a non-Int tag throws here.
        val translationY = view.tag?.let { it as Int  } ?: 0
        var rotation = 0f
        var translation = 0F
        // For sideways orientations the angle comes from the helper relative to previous, and the
        // view shifts by half the width-height difference on both axes; for example, w 400 and h
        // 200 give -100.
        if(orientation == 90 || orientation == 270) {
            val w = view.width.toFloat()
            val h = view.height.toFloat()
            rotation = CollectiveRotationHelper.Companion.angleDifference(orientation,
                    previous)
            translation = -(w - h) / 2
        } else rotation = orientation.toFloat()
        Logger.debug(view.javaClass.simpleName, "Histogram rotate $rotation" +
                " using translation delta $translation, orientation=$orientation and " +
                "previous = $previous")
        // Hidden views get the final values directly, so they already appear turned when shown;
        // with tag -420 and shift -100, translationY becomes -520.
        if(view.visibility == View.VISIBLE) {
            val rotateFxAnimator = view.animate()
                    .rotation(rotation)
                    .translationX(translation)
                    .translationY(translation + translationY)
            rotateFxAnimator.interpolator = AccelerateDecelerateInterpolator()
            rotateFxAnimator.duration = 250
            rotateFxAnimator.start()
        } else {
            view.rotation = rotation
            view.translationX = translation
            view.translationY = translation + translationY
        }
    }
}
