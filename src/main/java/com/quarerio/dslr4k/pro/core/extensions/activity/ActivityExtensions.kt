package com.quarerio.dslr4k.pro.core.extensions.activity

import android.app.Activity

/**
 * Runs the block on the activity's UI thread; does nothing without an activity.
 */
fun Activity?.withActivity(block: (Activity) -> Unit) {
    this?.let { activity -> activity.runOnUiThread { block(activity) } }
}
