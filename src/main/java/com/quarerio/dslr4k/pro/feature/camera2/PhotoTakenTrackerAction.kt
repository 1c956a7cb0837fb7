/*
 * Sends a prepared map of capture settings to an analytics tracker as one Photo Captured event.
 */
package com.quarerio.dslr4k.pro.feature.camera2

import com.quarerio.dslr4k.pro.analytics.AnalyticsTracker

internal class PhotoTakenTrackerAction(private val map: Map<String, String>) : (AnalyticsTracker) -> Unit {
    override fun invoke(tracker: AnalyticsTracker) {
        tracker.trackEvents("Photo Captured", map)
    }


}
