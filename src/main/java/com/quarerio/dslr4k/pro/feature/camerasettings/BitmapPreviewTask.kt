/*
 * Runnable that shows a bitmap in the gallery preview of the presenter's view, which it casts to
 * FooterControlPanelFragment.
 */
package com.quarerio.dslr4k.pro.feature.camerasettings

import android.graphics.Bitmap

class BitmapPreviewTask(private val bitmap: Bitmap, private val presenter: AdvancedCameraSettingsPresenter) :  Runnable {

    override fun run() {
        (this.presenter.view as FooterControlPanelFragment)
                .showGalleryPreview(bitmap)
    }
}
