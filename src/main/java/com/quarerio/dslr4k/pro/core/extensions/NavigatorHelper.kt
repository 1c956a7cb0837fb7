/*
 * Defers work until the activity's window completes its next layout pass.
 */
package com.quarerio.dslr4k.pro.core.extensions

import android.support.v4.app.FragmentActivity
import android.view.ViewTreeObserver

object NavigatorHelper {
    /**
     * Calls the block once, when the activity's window has been laid out.
     */
    fun setActivityListener(activity: FragmentActivity?, block: () -> Unit) {
        // A null activity or window returns without registering, so the block never runs.
        val decorView = activity?.window?.decorView ?: return
        decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener before the block keeps it to one call; otherwise it would
                // rerun on every later layout.
                decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                block()
            }
        })
    }
}
