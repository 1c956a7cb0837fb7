/*
 * Applies a tap at view coordinates: it asks the view to focus there, puts the F setting into auto
 * mode if isFocusAuto is false, and shows the indicator at the tap.
 */
package com.quarerio.dslr4k.pro.feature.camera2

import android.app.Activity
import com.quarerio.dslr4k.pro.camera.device.CameraSettings

internal class TapFocusAction constructor(private val settings: CameraSettings, private val presenter: CameraPresenter, private val x: Float,
                                          private val y: Float) : (Activity) -> Unit {

    override fun invoke(activity: Activity) {
        // Coordinates are truncated to whole pixels for focusing, while the indicator gets the
        // exact floats.
        presenter.view.handleTapFocus(x.toInt(), y.toInt())

        if (!settings.isFocusAuto) {
            settings.setAutoMode(settings.findSetting("F"))
        }
        presenter.view.showFocusIndicator(x, y)
    }
}
