/*
 * Flashes the histogram view by animating its alpha from 0 up to 0.5 and back to 0 over 300 ms,
 * leaving it fully transparent afterwards.
 */
package com.quarerio.dslr4k.pro.feature.camerasettings

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

class HistogramFadeTask(private val histogramView: View) :  Runnable {

    override fun run() {
        val fadeFxAnimator = ObjectAnimator.ofFloat(histogramView, "alpha",
                0f, 0.5f, 0f)
        fadeFxAnimator.duration = 300
        fadeFxAnimator.interpolator = AccelerateDecelerateInterpolator()
        fadeFxAnimator.start()
    }
}
