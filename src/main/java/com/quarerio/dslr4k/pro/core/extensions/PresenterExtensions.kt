@file:JvmName("PresenterExtensions")

package com.quarerio.dslr4k.pro.core.extensions

import android.widget.Toast
import com.quarerio.dslr4k.pro.mvp.BasePresenter

fun BasePresenter<*>.showToast(text: String, duration: Int = Toast.LENGTH_SHORT) {
    view.showToast(text, duration)
}

/**
 * Java form of showToast's default argument: bit 2 of mask defaults duration (short).
 */
fun showToast(presenter: BasePresenter<*>, text: String, duration: Int, mask: Int, marker: Any?) {
    presenter.showToast(text, if (mask and 2 != 0) Toast.LENGTH_SHORT else duration)
}
