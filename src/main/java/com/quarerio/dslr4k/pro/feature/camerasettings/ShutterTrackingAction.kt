/*
 * Stateless function object that records one shutter-press analytics event on whichever tracker it
 * is given.
 */
package com.quarerio.dslr4k.pro.feature.camerasettings

import com.quarerio.dslr4k.pro.analytics.AnalyticsTracker

object ShutterTrackingAction: (AnalyticsTracker) -> Unit {

	override fun invoke(analyticsTracker: AnalyticsTracker) {
		analyticsTracker.trackEvent("Shutter Button",
				"Shutter Button Pressed", "Shutter Button Pressed")
	}
}
