/*
 * Finishes the given activity unless it is already finishing, as a function passed to
 * withActivity.
 */
package com.quarerio.dslr4k.pro.feature.camera2

import android.app.Activity

internal object ActivityFinisher : (Activity) -> Unit {
    override fun invoke(it: Activity) {
        if (!it.isFinishing) {
            it.finish()
        }
    }
}
