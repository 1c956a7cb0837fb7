/*
 * Closes one Image when run, so the release can happen on an executor thread.
 */
package com.quarerio.dslr4k.pro.feature.camera2

import android.media.Image

internal class ImageCloser(private val image: Image) : Runnable {

    override fun run() {
        image.close()
    }

}
