/*
 * Copies location fixes delivered by the fused location provider into the presenter's
 * lastLocation, which the presenter saves and reads back.
 */
package com.quarerio.dslr4k.pro.feature.camera2

import com.quarerio.dslr4k.pro.base.util.logging.Logger
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

class LocationCallbackImpl internal constructor(private val presenter: CameraPresenter) : LocationCallback() {

    override fun onLocationResult(result: LocationResult?) {
        result?.run {
            // Each non-null location overwrites lastLocation in turn, so the last one in the
            // result wins; a null result changes nothing.
            for (location in locations) {
                location?.apply {
                    presenter.lastLocation = this
                }
            }
            Logger.d(this@LocationCallbackImpl.javaClass.simpleName, "New Location: " + presenter.lastLocation)
        }
    }
}
