package com.quarerio.dslr4k.pro.core.mvp

import android.support.media.ExifInterface
import com.quarerio.dslr4k.pro.mvp.BasePresenter

/**
 * Opens the place where the photo at the path was taken in a map app; nothing when the photo has
 * no location.
 */
fun BasePresenter<*>.showLocation(path: String) {
    val latLong = ExifInterface(path).latLong ?: return
    openUrl("geo:${latLong[0]},${latLong[1]}?q=${latLong[0]},${latLong[1]}")
}
