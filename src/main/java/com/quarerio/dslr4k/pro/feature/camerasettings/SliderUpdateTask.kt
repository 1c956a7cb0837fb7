/*
 * Runnable that resets the advanced settings slider through the presenter's view cache. If the
 * slider is missing, the cast of null throws and the error is logged under the consumer's tag
 * instead of escaping.
 */
package com.quarerio.dslr4k.pro.feature.camerasettings

import com.quarerio.dslr4k.pro.R
import com.quarerio.dslr4k.pro.base.util.logging.Logger
import com.quarerio.dslr4k.pro.utils.ui.widgets.CameraSettingSliderLayout

class SliderUpdateTask(private val consumer: SliderUpdateConsumer) :  Runnable {

    override fun run() {
        try {
            (consumer.presenter.view
                    .findCachedView(R.id.advancedCameraSettingsSlider) as CameraSettingSliderLayout)
                    .resetSlider()
        } catch (e: Exception) {
            Logger.error(SliderUpdateConsumer::class.java.simpleName,
                    "Failed to update camera settings slider", e)
        }
    }
}
