/*
 * Base fragment that ties one Presenter to the Android fragment lifecycle and to the hosting
 * activity. onAttach injects dependencies and attaches the fragment as the presenter's view, and
 * each later lifecycle callback is forwarded to the presenter. Saved state is handed to
 * presenter.restoreState in onCreate, onActivityCreated and onViewStateRestored, so one recreation
 * can restore it up to three times. Navigation and toasts go through the hosting BaseActivity,
 * mostly only while that activity is attached and not finishing. findCachedView keeps a cache of
 * looked-up child views, which is cleared in onDestroyView.
 */
package com.quarerio.dslr4k.pro.mvp

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dagger.android.support.AndroidSupportInjection
import com.quarerio.dslr4k.pro.base.util.logging.Logger

abstract class BaseFragment : Fragment(), ActivityNavigator {
    /**
     * Created on first lookup and emptied in onDestroyView, so views from a destroyed hierarchy
     * are not handed out later.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Nothing in this class assigns it, so any callback that reaches the presenter before
     * injection throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: Presenter
    abstract fun getLayoutId(): Int

    open fun getTitleResId(): Int {
        return 0
    }

    protected fun inflateView(layoutId: Int, parent: ViewGroup, attachToRoot : Boolean = false): View {
        return LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot)
    }

    /**
     * Runs before presenter.onViewCreated, so subclasses can bind views the presenter then uses;
     * exceptions thrown here are caught and logged by onViewCreated.
     */
    protected open fun onViewReady(view: View, savedInstanceState: Bundle?) {
        // Override-only method!
    }

    /**
     * True only while an activity is attached and not finishing; context access, navigation and
     * toasts check this first.
     */
    private fun isActivityReady(): Boolean {
        return activity != null && !activity!!.isFinishing
    }

    /**
     * Throws instead of returning null, so callers fail fast when the fragment is detached.
     */
    override fun getActivityContext() : Context{
        if(!isActivityReady()){
            throw ActivityNavigator.ActivityDetachedException()
        }

        return activity as Context
    }

    /**
     * Injection runs before attachView because the attach call needs the presenter to be set.
     */
    override fun onAttach(context : Context?){
        AndroidSupportInjection.inject(this)
        presenter.attachView(this)
        super.onAttach(context)

        Logger.d(javaClass.simpleName, "View Attached.")
    }

    override fun getApplication(): Application{
        if(!isActivityReady()){
            throw ActivityNavigator.ActivityDetachedException()
        }

        return activity!!.getApplication()
    }

    /**
     * With the root view present, the first call for an id runs findViewById and stores the
     * result, and later calls return the stored view. Before the view exists it returns null and
     * caches nothing. A null lookup result is stored but looked up again next time.
     */
    open fun findCachedView(cacheId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var cachedView = viewCache!![cacheId]

        if (cachedView == null) {
            val rootView = view ?: return null

            cachedView = rootView.findViewById(cacheId)
            viewCache!![cacheId] = cachedView
        }

        return cachedView
    }

    override fun startActivityForResult(intent: Intent, animate: Boolean, requestCode : Int) {
        (activity as BaseActivity).startActivityForResult(intent, animate, requestCode)
    }

    /**
     * State is restored before presenter.onCreate, so the presenter starts from the restored
     * values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(savedInstanceState != null) {
            Logger.d(javaClass.simpleName, "Asking presenter to load state on create..")
            presenter.restoreState(savedInstanceState)
        }

        presenter.onCreate()
    }

    /**
     * Does nothing when the activity is detached or finishing.
     */
    override fun showFragment(containerId: Int, fragmentToLoad: BaseFragment, addToBackStack: Boolean, tag: String?, animate: Boolean) {
        if (isActivityReady()) {
            (activity as BaseActivity).showFragment(containerId, fragmentToLoad, addToBackStack, tag, animate)
        }
    }

    /**
     * The presenter returns true when it handled the result; otherwise the default handling runs.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (!presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Final so that subclasses hook in through onViewReady; failures there or in the presenter are
     * logged, not rethrown, leaving a possibly partly bound view.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try{
            onViewReady(view, savedInstanceState)
            presenter.onViewCreated()

            Logger.d(javaClass.simpleName, "View created.")
        }catch (e: Exception){
            Logger.e(javaClass.simpleName, "Failed to create view: ", e)
        }
    }


    override fun showToast(text: String, duration: Int) {
        if (isActivityReady()) {
            (activity as BaseActivity).showToast(text, duration)
        }else {
            Logger.d(javaClass.simpleName, "Cannot toast, activity unready")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (savedInstanceState != null) {
            Logger.d(javaClass.simpleName, "Asking presenter to load state after activity creation..")
            presenter.restoreState(savedInstanceState)
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()

        Logger.d(javaClass.simpleName, "View Started.")
    }

    /**
     * Presenter failures are logged so that saving state does not crash the fragment.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        Logger.d(javaClass.simpleName, "Asking presenter to save state..")
        try{
            presenter.saveState(outState)
        }catch (e: Exception){
            Logger.e(javaClass.simpleName, "Failed to save state by presenter: ", e)
        }
    }

    /**
     * The presenter stops before super, the reverse of onStart's order.
     */
    override fun onStop() {
        presenter.onStop()
        super.onStop()

        Logger.d(javaClass.simpleName, "View Stopped.")
    }

    /**
     * The view is not attached to the container; the fragment framework adds it itself.
     */
    final override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutId()
        return inflater.inflate(layoutId, container, false)
    }

    /**
     * Keeps the map and only empties it.
     */
    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        if (savedInstanceState != null) {
            Logger.d(javaClass.simpleName, "Asking presenter to load state after view state has been restored..")
            presenter.restoreState(savedInstanceState)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()

        Logger.d(javaClass.simpleName, "View Resumed.")
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()

        Logger.d(javaClass.simpleName, "View Paused.")
    }

    /**
     * The presenter is torn down before the fragment's own destruction.
     */
    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()

        Logger.d(javaClass.simpleName, "View Destroyed.")
    }

    /**
     * Throws if called before the presenter has been injected.
     */
    open fun isPresenterReady(): Boolean{
        return presenter.isReady()
    }

    /**
     * Example: mask 4 with attachToRoot true inflates with attachToRoot false; marker is ignored.
     */
    companion object {
        /**
         * Java form of inflateView's default argument: bit 4 of mask defaults attachToRoot (false).
         */
        @JvmStatic
        fun inflateView(fragment: BaseFragment, layoutId: Int, parent: ViewGroup, attachToRoot: Boolean, mask: Int, marker: Any?): View =
                fragment.inflateView(layoutId, parent, if (mask and 4 != 0) false else attachToRoot)
    }
}
