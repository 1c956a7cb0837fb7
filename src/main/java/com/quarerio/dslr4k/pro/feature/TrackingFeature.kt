/*
 * Gives presenters a track helper that builds an AnalyticsTracker from the application's tracker
 * and hands it to the caller's lambda. Any exception, including a failed cast of the application
 * to MomentApplication, is logged and not rethrown.
 */
package com.quarerio.dslr4k.pro.feature

import com.quarerio.dslr4k.pro.MomentApplication
import com.quarerio.dslr4k.pro.analytics.AnalyticsTracker
import com.quarerio.dslr4k.pro.mvp.ActivityNavigator
import com.quarerio.dslr4k.pro.mvp.BasePresenter
import com.quarerio.dslr4k.pro.base.util.logging.Logger

abstract class TrackingFeature<V : ActivityNavigator> : BasePresenter<V>() {

    protected fun track(track: (AnalyticsTracker) -> Unit) {
        try {
            track(AnalyticsTracker.create((view.application as MomentApplication).tracker))
        } catch (e: Exception) {
            Logger.error(javaClass.simpleName, "Failed to track: ", e)
        }
    }
}
