package com.quarerio.dslr4k.pro.mvp

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import com.quarerio.dslr4k.pro.MomentApplication
import com.quarerio.dslr4k.pro.R
import com.quarerio.dslr4k.pro.analytics.AnalyticsTracker
import com.quarerio.dslr4k.pro.base.util.logging.Logger

/**
 * Base Activity that is intended to render only a single fragment instance and work just as a Container
 *
 * Based on the MVP architecture
 */
abstract class SingleFragmentActivity : ActivityHelper() {

    //Main fragment instance
    lateinit var mainFragment: BaseFragment

    //Store the fragment to show
    override fun attachFragment(fragment: Fragment) {
        // Throws ClassCastException when the fragment is not a BaseFragment.
        mainFragment = fragment as BaseFragment
    }

    override fun getFragments(): List<Fragment> {
        // Before attachFragment runs, callers get an empty list instead of an
        // uninitialized-property exception.
        if (this::mainFragment.isInitialized) {
            return listOf(mainFragment)
        }
        return emptyList()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var status = false
        try {
            // The presenter gets the key first, and the activity default runs only when the
            // presenter returns false. Any exception, including an unset mainFragment, is logged
            // and reported as false.
            status = mainFragment.presenter.onKeyDown(keyCode, event)
            if (!status) {
                status = super.onKeyDown(keyCode, event)
            }
        } catch (e: Exception) {
            Logger.error(javaClass.simpleName, "Failed to pass key down event through", e)
        }

        return status

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The result goes only to the fragment, and super is not called. mainFragment must already
        // be set.
        mainFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onCreate(bundle: Bundle?) {
        // mainFragment must be set by the time loadMainFragment runs, otherwise nothing is shown
        // and only a warning is logged.
        super.onCreate(bundle)

        //Loading the required layout
        setContentView(layoutResId)

        //Initialise the main fragment
        loadMainFragment()
    }

    /**
     * On Resume, track the screen under its analytics name
     */
    override fun onResume() {
        // screenAnalyticsTrackId must name a real string resource, because getString with the
        // default 0 throws.
        super.onResume()

        //Track the screen under the name used for analytics
        trackScreen(getString(screenAnalyticsTrackId))
    }

    override fun onBackPressed() {
        // While the presenter is not ready, the activity finishes directly and skips the default
        // back handling.
        if (shouldHandleBack() && !mainFragment.isPresenterReady()) {
            finish()
        } else super.onBackPressed()
    }

    protected open val layoutResId: Int
        get() = R.layout.activity_fragment_container

    /**
     * Return the ids for tracking the current screen
     */
    open val screenAnalyticsTrackId: Int
        get() = 0

    private fun trackScreen(screenName: String) {
        analyticsTracker.trackPageView(screenName)
    }

    private val analyticsTracker: AnalyticsTracker
        get() = AnalyticsTracker.create((application as MomentApplication).tracker)

    /**
     * Initialise the main fragment instance that is bind to this activity
     */
    private fun loadMainFragment() {
        if (this::mainFragment.isInitialized) {
            val containerId = this.containerId
            showFragment(containerId, mainFragment)
        } else {
            Logger.warn(javaClass.simpleName, "Failed to load main fragment, not initialized!")
        }
    }

    /**
     * Should handle back or not, sometimes we need to finish the activity
     *
     * @return Boolean
     */
    open fun shouldHandleBack(): Boolean {
        return true
    }

    /**
     * Container ID
     */
    protected open val containerId: Int
        get() = R.id.main_container
}
