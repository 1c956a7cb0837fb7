package com.quarerio.dslr4k.pro.mvp

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Toast
import com.quarerio.dslr4k.pro.R
import com.quarerio.dslr4k.pro.base.usecase.UseCase
import com.quarerio.dslr4k.pro.base.util.logging.Logger
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.disposables.Disposable

/**
 * Base presenter should be used for activities and fragments as well
 */
abstract class BasePresenter<V : ActivityNavigator> : Presenter {

    //reference to the view instance of the MVP implementation
    lateinit var view: V

    //List of the disposables registered to avoid memory leaks
    private val disposables: MutableList<Disposable> = ArrayList()

    //Exit animation
    open fun getExitAnimation(): Int = R.anim.slide_out_bottom

    //Analytics tracker instance
    private var analytics: FirebaseAnalytics? = null

    //State the view restored, handed to onCreate
    private var savedState: Bundle? = null

    /**
     * Initialise the Firebase analytics handler
     */
    override final fun initAnalytics() {
        // The view has to be attached first, because reading the lateinit view before attachView
        // throws.
        analytics = FirebaseAnalytics.getInstance(view.activityContext)
    }

    /**
     * Show toast from any view
     *
     * @param message The message shown as toast
     * @param duration The time for showing toast
     */
    protected fun toast(message: String, duration: Int = Toast.LENGTH_SHORT) {
        view.showToast(message, duration)
    }

    /**
     * Handling the disposable registration and interaction
     *
     * @param disposableList The disposables to register
     *
     * @return void
     */
    open fun bindDisposables(disposableList: MutableList<Disposable>) {
    }

    /**
     * Cleanup runs only when a view was attached. Any exception from onDestroyPresenter is logged
     * here and never rethrown.
     */
    override final fun destroy() {
        try {
            Logger.debug(javaClass.simpleName, "Destroying presenter: ${this}")
            if (isViewBound()) {
                onDestroyPresenter()
            } else {
                Logger.warn(javaClass.simpleName, "WARNING: Seems this presenter is orphan, skipping onDestroy and letting the GB do the job.")
            }
        } catch (e: Exception) {
            Logger.error(javaClass.simpleName, "Failed to destroy presenter bind to view ${view} : ", e)
        }
    }

    fun dispatchIntent(intent: Intent, forResult: Boolean, requestCode: Int) {
        view.startActivityForResult(intent, forResult, requestCode)
    }

    override fun onSaveState(outState: Bundle) {
    }

    override fun restoreState(savedInstanceState: Bundle) {
        savedState = savedInstanceState
    }

    override fun onCreate() {
        initAnalytics()
        onCreate(savedState ?: Bundle())
    }

    override fun saveState(outState: Bundle) {
        onSaveState(outState)
    }

    override fun onViewCreated() {
        onViewReady()
        initViews()
        setupViews()
    }

    override fun onStart() {
        registerUseCases()
    }

    override fun onStop() {
        disposeUseCases()
    }

    override fun onDestroy() {
        destroy()
    }

    override fun onCreate(savedInstanceState: Bundle) {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    @Suppress("UNCHECKED_CAST")
    override fun attachView(view: ActivityNavigator) {
        // The cast is unchecked because of type erasure, so a view that is not a V fails later,
        // when it is first used as V.
        this.view = view as V
    }

    /**
     * To be called when the view has been destroyed
     *
     * @void
     */
    @Throws(InterruptedException::class)
    protected open fun onDestroyPresenter() {

    }

    /**
     * Parsing the key events from the view
     *
     * @param keyCode The received key code
     * @param event The key event instance
     *
     * @return Boolean
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        return super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Handling the back button pressed
     *
     * @return Boolean
     */
    override fun onBackPressed(): Boolean {

        //Closing activity
        closeActivity()

        // Returning true tells the caller the back press was consumed.
        return true
    }

    /**
     * Opens the screen of the intent with the given enter animation; backwards plays it as the
     * exit of this screen instead.
     */
    fun showFragment(intent: Intent, backwardsAnimation: Boolean, animationWithOverlay: Int) {
        (view as BaseFragment).activity?.run {
            startActivity(intent)
            if (backwardsAnimation) overridePendingTransition(R.anim.stay, animationWithOverlay)
            else overridePendingTransition(animationWithOverlay, R.anim.stay)
        }
    }

    /**
     * Safe close activity method
     *
     * @void
     */
    @SuppressLint("PrivateResource")
    protected fun closeActivity() {
        // Both calls treat the view as a BaseFragment. A failed cast is logged, and a null
        // activity makes both calls no-ops.
        try {
            (view as BaseFragment).activity?.finish()
            (view as BaseFragment).activity?.overridePendingTransition(R.anim.stay, getExitAnimation())

        } catch (e: Exception) {
            Logger.error(javaClass.simpleName, "Failed to close activity: ", e)
        }
    }



    override fun registerUseCases() {
        try {
            // Subclasses fill this shared list, and disposeUseCases later disposes every entry in
            // it. Failures are logged, so registration never throws.
            bindDisposables(disposables)

        } catch (e: Exception) {
            Logger.error(javaClass.simpleName, "Failed to register use cases for this presenter", e)
        }
    }

    override fun disposeUseCases() {
        // The list is not cleared, so a later call passes the same entries to UseCase.dispose
        // again.
        disposables.forEach {
            UseCase.dispose(it)
        }
    }

    /**
     * Safe method for checking the view bound status
     */
    protected fun isViewBound(): Boolean {
        return try {
            // toString only forces a read of the lateinit view, which throws
            // UninitializedPropertyAccessException until attachView has run.
            this@BasePresenter.view.toString()
            true
        } catch (e: UninitializedPropertyAccessException) {
            Logger.error(javaClass.simpleName, "Not yet bind to a view", e)
            false
        } catch (e: Exception) {
            Logger.error(javaClass.simpleName, "The view is not ready", e)
            false
        }
    }

    /**
     * open a URL / Site
     *
     * @param url The url to open
     */
    fun openUrl(url: String) {

        // Any failure is logged and swallowed, such as no app handling the intent or a view that
        // is not a BaseFragment.
        try {
            val anIntent = Intent(Intent.ACTION_VIEW)
            anIntent.data = Uri.parse(url)
            (view as BaseFragment).startActivity(anIntent)
        } catch (e: Exception) {
            Logger.error(javaClass.simpleName, "Failed to browse ${url} : ", e)
        }
    }

}
