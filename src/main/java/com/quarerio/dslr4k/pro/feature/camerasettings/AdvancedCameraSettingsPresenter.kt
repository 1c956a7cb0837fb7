/*
 * Presenter for a camera screen's footer panel. It builds a scrolling row of setting buttons from
 * the cached camera settings and drives a slider that edits whichever setting is current. It also
 * wires the shutter, gallery, settings, invert and lens controls and rotates these controls with
 * the device. A tap or scroll release selects a control, centers it and then shows the slider. The
 * slider callbacks read `currentSetting`, write values into the cached settings and dispatch
 * change events through `actionCameraUseCase`. `settingChangeObserver` receives those events and
 * re-pushes paired auto settings until no values change. Subscriptions are made in
 * `bindDisposables`, and the rotation listener is added in `onStart` and removed in `onStop`.
 * Photo-saved events reach `accept`, which decodes the gallery thumbnail on a background thread
 * and hands it to the UI thread.
 */
package com.quarerio.dslr4k.pro.feature.camerasettings

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.quarerio.dslr4k.pro.R
import com.quarerio.dslr4k.pro.core.extensions.NavigatorHelper
import com.quarerio.dslr4k.pro.core.extensions.showToast
import com.quarerio.dslr4k.pro.core.utils.bitmap.BitmapUtils
import com.quarerio.dslr4k.pro.ui.font.FontHelper
import com.quarerio.dslr4k.pro.base.util.logging.Logger
import com.quarerio.dslr4k.pro.ui.click.DebouncedClickListener
import com.quarerio.dslr4k.pro.camera.device.AdvancedCameraSetting
import com.quarerio.dslr4k.pro.camera.device.CameraSettingsEvent
import com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType
import com.quarerio.dslr4k.pro.camera.device.Device
import com.quarerio.dslr4k.pro.camera.device.Photo
import com.quarerio.dslr4k.pro.camera.device.SettingMode
import com.quarerio.dslr4k.pro.feature.TrackingFeature
import com.quarerio.dslr4k.pro.feature.cameraroll.CameraRollActivity
import com.quarerio.dslr4k.pro.feature.settings.SettingsActivity
import com.quarerio.dslr4k.pro.imagesave.CollectiveRotationHelper
import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager
import com.quarerio.dslr4k.pro.camera.usecase.CaptureTakenUseCase
import com.quarerio.dslr4k.pro.camera.usecase.HardwareSettingChange
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase
import com.quarerio.dslr4k.pro.camera.usecase.PhotoTakenUseCase
import com.quarerio.dslr4k.pro.camera.usecase.SwitchCameraLensUseCase
import com.quarerio.dslr4k.pro.camera.usecase.UpdateCameraSettingsUseCase
import com.quarerio.dslr4k.pro.camera.usecase.SetCameraSettingsUseCase
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.models.Album
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.models.AlbumItem
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.provider.AlbumLoader
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.util.ExifHelper
import com.quarerio.dslr4k.pro.utils.ui.UnderlinedTextView
import com.quarerio.dslr4k.pro.utils.ui.widgets.CameraSettingSliderView
import com.quarerio.dslr4k.pro.utils.ui.widgets.ShuttleButtonView
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.text.DecimalFormatSymbols
import kotlin.concurrent.thread

/**
 * Acts as the slider's data source and listener, the shutter button listener and a Consumer of
 * Photo, so the presenter itself can be passed to `slider.setListener`, `shutterButton.attach` and
 * `photoTakenUseCase.subscribe`.
 */
class AdvancedCameraSettingsPresenter(
    private val getCameraSettingsUseCase: LoadCameraSettingsUseCase,
    private val setCameraSettingsUseCase: SetCameraSettingsUseCase,
    private val actionCameraUseCase: UpdateCameraSettingsUseCase,
    private val nextDualLensModeUseCase: SwitchCameraLensUseCase,
    private val captureTakenUseCase: CaptureTakenUseCase,
    private val deviceRotationManager: DeviceRotationManager,
    private val photoTakenUseCase: PhotoTakenUseCase
) : TrackingFeature<FooterControlPanelFragment>(),
        CameraSettingSliderView.SliderListener,
        ShuttleButtonView.Listener,
        Consumer<Photo> {

    /**
     * The setting the slider edits. It is null until `setCurrentSetting` runs. `getIndexOf`,
     * `getValueAt` and `getHighlightLineCount` apply `!!` to it, while the other slider getters
     * catch the failure and return 0 or false.
     */
    private var currentSetting: AdvancedCameraSetting? = null
    // What applySettingIfChanged last pushed for each key
    private val appliedSettings = HashMap<String, Pair<SettingMode, Float>>()
    //region capture
    private val captureTakenObserver = Consumer<HardwareSettingChange> { setProgressVisible(true) }
    //endregion

    //region setting controls event handlers
    private val settingChangeObserver = Consumer<CameraSettingsEvent> { event ->
        when (event.type) {
            // A reset event clears selection and underlines and hides the slider.
            CameraSettingsEventType.RESET_ALL -> resetAllControls()
            // `advancedKeyName` must be present. If `findSetting` yields null,
            // `setSettingsEnabledForSetting` catches the resulting failure and only logs it.
            CameraSettingsEventType.ADVANCED_SETTING_CHANGE -> setSettingsEnabledForSetting(
                    event.cameraSettings?.findSetting(event.advancedKeyName!!)
            )
            // The invert click handler in `initViews` disables the button, and it is re-enabled
            // here once the INVERT event comes back. Events such as SHOOT and
            // SETTING_AFFECTED_EXPOSURE fall to the else branch.
            CameraSettingsEventType.INVERT -> enableInvertButton()
            // Re-attaches the presenter as the shutter button's listener.
            CameraSettingsEventType.DELAY -> view.shutterButton.attach(this)
            else -> Unit
        }
    }
    /**
     * The first child of the lensIndicator frame is cast to TextView, so the layout must keep a
     * TextView at index 0.
     */
    private val dualLensObserver = Consumer<Device> { device ->
        if (device.hasDualCamera()) {
            //update text from view
            view.activity
                    ?.findViewById<FrameLayout>(R.id.lensIndicator)
                    ?.getChildAt(0)
                    ?.apply {
                        (this as TextView).text = view.getNextLensName()
                    }
        } else {
            showToast("Cannot modify camera, this device is not dual!")
        }
    }
    /**
     * A single tap toggles the control's selection and slider. A double tap selects the setting
     * without showing the slider and pushes it if it is an auto setting whose mode or value
     * changed.
     */
    private val settingClickListener = object : DebouncedClickListener() {
        override fun onSingleClick(v: View) {
            // The click arrives on the FrameLayout button; the setting is tagged on its inner text
            // view, so that view is what gets forwarded.
            v.findViewById<UnderlinedTextView>(R.id.textView).also {
                onSettingControlClicked(it)
            }
        }

        // The tag is cast to AdvancedCameraSetting, so a double tap on one of the untagged padding
        // buttons would throw here.
        override fun onDoubleClick(v: View) {
            val setting = v.findViewById<UnderlinedTextView>(R.id.textView).tag as AdvancedCameraSetting
            setCurrentSetting(setting)
            deselectAllControls()
            showSlider(shown = false)
            applySettingIfChanged(setting)
        }
    }
    //endregion

    //region rotation
    private var lensIndicatorView: View? = null
    /**
     * This field and the view references below are resolved lazily by `onOrientationChanged` and
     * cleared in `onPause`, so no views from a paused activity are kept.
     */
    private var collectiveRotationHelper: CollectiveRotationHelper? = null
    private var histogramView: View? = null

    private val orientationListener = object : DeviceRotationManager.RotationListener {

        // The histogram tag holds the accumulated slider offset written by `moveHistogramAndLens`.
        // While the tag is null (the slider has never moved), the rotation animation starts after
        // 1000 ms; after that it starts at once.
        private fun postHistogram(rotation: Int, orientation: Int) {
            histogramView?.run {
                val delay = if (tag == null) 1000L else 0L
                Logger.debug(javaClass.simpleName, "Launched Histogram animation delayed in $delay")
                postDelayed({
                    // The caller passes `(rotationOrientation, rotation)`, so the animation runs
                    // from the listener's `rotation` value to its `rotationOrientation` value.
                    ObjectAnimator.ofFloat(this, "rotation", orientation.toFloat(), rotation.toFloat()).start()
                }, delay)
            }
        }

        // The views are looked up on the first event after each resume. `lensIndicatorView!!`
        // fails if the activity layout has no lensIndicator.
        override fun onOrientationChanged(rotationOrientation: Int, rotation: Int) {
            with(javaClass.simpleName) {
                Logger.debug(this, "Changing header views orientation $rotation -> $rotationOrientation")
            }

            view.activity?.apply {
                // Go find the views to animate the layout/
                if (lensIndicatorView == null) {
                    lensIndicatorView = this.findViewById(R.id.lensIndicator)
                }

                if (histogramView == null) {
                    histogramView = this.findViewById(R.id.histogramContainer)
                }

                if (collectiveRotationHelper == null) {
                    // The helper is created once per resume with a fixed list of five views; later
                    // events only update its angles.
                    collectiveRotationHelper = CollectiveRotationHelper(
                            arrayListOf(
                                    view.settingsButton,
                                    view.shutterButton,
                                    view.galleryButtonPreview,
                                    view.invertCameraButton,
                                    lensIndicatorView!!
                            )
                    )
                }
                // Rotates both Set of UI elements
                collectiveRotationHelper?.run {
                    // Both angles are set before `rotate()` so that one rotation uses the new
                    // pair.
                    setRotation(rotationOrientation)
                    setOrientation(rotation)
                    rotate()
                }
                postHistogram(rotationOrientation, rotation)
            }
        }
    }
    //endregion
    override fun onStart() {
        super.onStart()
        // Paired with `removeListener` in `onStop`, so rotation events arrive only between start
        // and stop.
        deviceRotationManager.addListener(orientationListener)
    }
    /**
     * `captureTakenUseCase` gets two subscribers: one shows the spinner and one is a
     * `SliderUpdateConsumer` wrapping this presenter. All five disposables go into the list handed
     * in by the base class.
     */
    override fun bindDisposables(disposables: MutableList<Disposable>) {
        disposables.add(captureTakenUseCase.subscribe(captureTakenObserver))
        disposables.add(actionCameraUseCase.subscribe(settingChangeObserver))
        disposables.add(nextDualLensModeUseCase.subscribe(dualLensObserver))
        disposables.add(photoTakenUseCase.subscribe(this))
        disposables.add(captureTakenUseCase.subscribe(SliderUpdateConsumer(this)))
    }
    override fun onStop() {
        deviceRotationManager.removeListener(orientationListener)
        super.onStop()
    }
    override fun onBackPressed(): Boolean {
        // reset the screen blocker
        hideScreenBlocker()
        return false
    }
    @Throws(InterruptedException::class)
    override fun onPause() {
        // The slider listener set in `initViews` is detached here; any failure while doing so is
        // only logged.
        unregisterSliderListener()
        // Clean references for rotation
        collectiveRotationHelper?.reset()
        collectiveRotationHelper = null
        histogramView = null
        lensIndicatorView = null
        super.onPause()
    }
    /**
     * Resume the UI elements
     */
    override fun onResume() {
        super.onResume()
        // This re-enables the buttons that `openSettings` and `openGallery` disabled. `loadAlbums`
        // then shows the spinner again until its callback finishes.
        setProgressVisible(false)
        view.settingsButton.isEnabled = true
        view.galleryButtonPreview.isEnabled = true
        view.shutterButton.reset()
        loadAlbums()
        deselectAllControls()
        // `showSlider` and `scrollToCenter` read measured sizes (slider height, scroll view width,
        // control width), and they run 300 ms later through the slider's message queue.
        view.advancedCameraSettingsSlider.postDelayed(
                {
                    showSlider(shown = false)
                    scrollToCenter()
                },
                300
        )

    }
    /***
     * Opens the camera roll
     */
    private fun openGallery() {
        // The button stays disabled until `onResume` re-enables it, so repeated taps cannot open
        // the roll twice.
        val button = view.galleryButtonPreview
        button.isEnabled = false
        showFragment(
                Intent(view.activity, CameraRollActivity::class.java),
                backwardsAnimation = false,
                animationWithOverlay = R.anim.slide_in_left
        )
    }
    /**
     *  Sets the right thumb when a photo is saved
     */
    override fun accept(photo: Photo) {
        Logger.debug(this::class.java.simpleName, "Photo broadcast: $photo")
        // A photo without a path means the capture produced no file; the spinner shown by
        // `captureTakenObserver` is hidden here instead of after a thumbnail load.
        if (photo.hasPath()) {
            // grab the preview thumbnail and show it in the preview
            updateGalleryThumb(photo.fileAbsolutePath)
        } else {
            setProgressVisible(false)
            Logger.error(javaClass.simpleName, "Unexpected capture error: last photo was not saved")
        }
    }
    /**
     * The default `onFinish` for `smoothScrollToCenter`: a control that has finished scrolling to
     * the center shows the slider.
     */
    private fun createShowSliderCallback(): () -> Unit {
        return { showSlider(shown = true) }
    }
    /**
     * Clears the underline on every child, padding buttons included.
     */
    private fun resetAdvancedSettingsControls() {
        view.advancedCameraSettingsControls.run {
            for (i in 0 until childCount) {
                val controlView = view.advancedCameraSettingsControls.getChildAt(i) as FrameLayout
                val textView = controlView.findViewById<UnderlinedTextView>(R.id.textView)
                textView.showLine = false
            }
        }
    }
    private fun hideScreenBlocker() {
        // The blocker is made transparent at once and removed from layout in a 1 ms post.
        view.activity?.run {
            val screenBlocker = findViewById<View>(R.id.screenBlocker)
            screenBlocker.alpha = 0f
            screenBlocker.postDelayed({
                screenBlocker.visibility = View.GONE
            }, 1)
        }
    }
    /**
     * The callback computes the spare height, fits the shutter panel to it and refreshes the
     * histogram. Only a positive spare height also shifts the overlays and enlarges the shutter
     * button. A zero or negative value is still passed to `fitShutterPanel`.
     */
    private fun initActivityListener() {
        NavigatorHelper.setActivityListener(view.activity) {
            val offset = calculateSliderMaxHeight()
            fitShutterPanel(offset)
            scheduleHistogramAnimation()
            if (offset > 0) {
                shiftOverlaysByHeader()
                growShutterButton(offset)
            }
        }
    }
    /**
     * Posts a delayed refresh of the histogram container
     */
    private fun scheduleHistogramAnimation() {
        // Requests a new layout of the histogram container after 500 ms.
        view.activity?.findViewById<View>(R.id.histogramContainer)?.also {
            it.postDelayed({ it.requestLayout() }, 500)
        }
    }
    private fun shiftOverlaysByHeader() {
        // The overlays move by the fixed reference_height dimension, not by the computed gap. Each
        // of the six views must exist, since `view.activity!!` and `apply` are used without
        // checks.
        val offset = view.resources.getDimension(R.dimen.reference_height)

        view.activity!!.findViewById<View>(R.id.camera_preview_container).apply { y += offset }
        view.activity!!.findViewById<View>(R.id.selectedExternalLens).apply { y += offset }
        view.activity!!.findViewById<View>(R.id.screenBlocker).apply { y += offset }
        view.activity!!.findViewById<View>(R.id.corePermissionsOverlay).apply { y += offset }
        view.activity!!.findViewById<View>(R.id.gridLevelOverlayView).apply { y += offset }
        view.activity!!.findViewById<View>(R.id.gridOverlayView).apply { y += offset }
    }
    /**
     * Vertical space left once the 4:3 preview and the fixed panels are laid out
     */
    private fun calculateSliderMaxHeight(): Float {
        // get the screen height
        val display = view.activity?.windowManager?.defaultDisplay!!
        val metrics = DisplayMetrics()
        display.getRealMetrics(metrics)
        val height = metrics.heightPixels
        val sliderMinHeight = view.resources.getDimension(R.dimen.header_panel_min_height)
        // Uses `getRealMetrics`, so the height is the full display height. `sliderMaxTop` is where
        // the slider area starts when no gap is added.
        val sliderMaxTop = calculateHeaderOffset(0, metrics)
        val gap = height - sliderMaxTop

        // Example: with height 2340, `sliderMaxTop` 1840 and `sliderMinHeight` 120, the gap is
        // 500, and the method returns 2340 − (1840 + 120) = 380, i.e. gap minus the minimum. With
        // a gap of 100 the 100 itself is returned. A gap can also be negative.
        if (gap >= sliderMinHeight) {
            val minSliderTop = calculateHeaderOffset(sliderMinHeight.toInt(), metrics)
            return height - minSliderTop
        } else {
            return gap
        }
    }
    private fun unregisterSliderListener() {
        try {
            view.advancedCameraSettingsSlider.slider.setListener(null)
        } catch (e: Exception) {
            Logger.warn(javaClass.simpleName, "Failed to unregister listener for slider")
        }
    }
    private fun openSettings() {
        // showing the settings menu
        view.settingsButton.isEnabled = false
        showFragment(
                Intent(view.activity, SettingsActivity::class.java),
                backwardsAnimation = false,
                animationWithOverlay = R.anim.slide_in_bottom
        )
    }
    /**
     * Get the center view item form scrollview
     */
    private fun findCenteredControl(): View? {
        // Only tagged controls count, so padding buttons are ignored. Example: scroll width 1000
        // and scrollX 200 give a center of 700. A control at x 600 with width 200 has
        // `childCenter` 600 + 100 − 700 = 0 and becomes `left`. The window on each side is 1.15 ×
        // half a control's width (±115 here).
        val distance = view.advancedCameraSettingsControlsScrollView.width / 2
        var (left, right) = Pair<View?, View?>(null, null)
        val scrollDiff = view.advancedCameraSettingsControlsScrollView.run {
            scrollX + distance
        }
        var childDistance = 0
        for (index in 0 until view.advancedCameraSettingsControls.childCount) {
            val child = view.advancedCameraSettingsControls.getChildAt(index)
            val tag = child
                    .findViewById<UnderlinedTextView>(R.id.textView)
                    .tag

            if (tag != null) {
                childDistance = child.width / 2
                val childCenter = child.x.toInt() + childDistance - scrollDiff
                // To the left
                if ((-childDistance * 1.15f).toInt() <= childCenter && childCenter <= 0) {
                    left = child
                } else if (childCenter >= 0 && (childDistance * 1.15f).toInt() >= childCenter) {
                    right = child
                }
            }
        }
        // calculate the closest to center
        return if (left != null && right != null) {
            // `childDistance` is the half-width of the last tagged child, so these distances
            // assume all controls share one width.
            val leftDistance = Math.abs(left.x.toInt() + childDistance - scrollDiff)
            val rightDistance = Math.abs(right.x.toInt() + childDistance - scrollDiff)

            // Equal distances pick `right`.
            if (leftDistance < rightDistance) {
                left
            } else {
                right
            }
        } else {
            left ?: right
        }
    }
    /**
     * Picks the auto or manual list from `isAuto` at the moment of the call; `initViews` is the
     * only caller.
     */
    private fun getAdvancedSettingsList(): Array<AdvancedCameraSetting> {
        return if (getCameraSettingsUseCase.cachedSettings.isAuto) {
            getCameraSettingsUseCase.cachedSettings.autoSettings
        } else {
            getCameraSettingsUseCase.cachedSettings.manualSettings
        }
    }
    private fun loadAlbums() {
        Logger.debug(
                this::class.java.simpleName,
                "Loading albums path ${AlbumLoader.getCameraCollectionPath()}"
        )
        setProgressVisible(true)
        // The spinner shown above is hidden at the end of the callback. A null album fails at
        // `album!!` and lands in the catch, which logs it.
        AlbumLoader.loadAlbums(view.activity, AlbumLoader.getCameraCollectionPath().toString(), object : AlbumLoader.AlbumLoadCallback {
            override fun onAlbumLoaded(album: Album?) {
                try {
                    Logger.debug(
                            this@AdvancedCameraSettingsPresenter.javaClass.simpleName,
                            "Album ${album?.name} with size ${album?.albumItems?.size} and first ${album!!.albumItems.firstOrNull()?.path}"
                    )

                    // An empty album shows the placeholder preview. Otherwise the first item's
                    // path is used for the thumbnail.
                    if (album.isEmpty) {
                        // Album is empty and thumb needs to be reset to default
                        view.showNoPhotosPreview()
                    } else {
                        // update the thumb with the latest image
                        updateGalleryThumb(album.albumItems[0].path)
                    }
                    setProgressVisible(false)
                } catch (ex: Exception) {
                    Logger.error(this@AdvancedCameraSettingsPresenter.javaClass.simpleName, "Failed to load album", ex)
                }
            }

        })
    }
    /**
     * Takes a photo with the current settings
     */
    private fun shootPhoto() {
        // Sends a SHOOT event with the whole cached settings over `actionCameraUseCase`.
        // `settingChangeObserver` ignores this type through its else branch.
        track(ShutterTrackingAction)
        actionCameraUseCase.execute(
                CameraSettingsEvent(
                        CameraSettingsEventType.SHOOT,
                        getCameraSettingsUseCase.cachedSettings
                )
        )
    }
    /**
     * Height taken by the 4:3 preview and the fixed panels, plus the given gap
     */
    private fun calculateHeaderOffset(sliderTopGap: Int, metrics: DisplayMetrics): Float {
        // The preview height is width × 4/3, e.g. 1080 px wide gives about 1440 px. The options
        // bar, the minimum shutter panel, the navigation bar and two dividers are added to that.
        return sliderTopGap + (metrics.widthPixels * 1.33333334f) +
                view.resources.getDimension(R.dimen.advanced_camera_options_height) +
                view.resources.getDimension(R.dimen.shutter_panel_min_height) +
                view.resources.getDimension(R.dimen.navigation_bar_height) +
                view.resources.getDimension(R.dimen.divider_size) * 2
    }
    /**
     * Sets the correct icon into the gallery button
     */
    private fun setGalleryThumbnail(bitmap: Bitmap): Unit? {
        // The bitmap is cropped to a circle on the calling thread, and only the view update is
        // posted to the UI thread. Returns null when the activity is gone.
        return BitmapUtils.toCircle(bitmap).let {
            view.activity?.run {
                runOnUiThread {
                    view.showGalleryPreview(it)
                }
            }
        }
    }
    /**
     * Animate the Histogram in the top right corner as well as the lens indicator
     */
    private fun moveHistogramAndLens(offset: Int, shown: Boolean) {
        // The histogram tag accumulates every offset applied. Example: a slider 200 px tall gives
        // −200 on show and back to 0 on hide. The tag is non-null after the first move, so
        // `postHistogram` stops delaying from then on. Both views animate for 250 ms, matching the
        // slider.
        view.activity?.apply {
            val histogramContainer = findViewById<View>(R.id.histogramContainer)
            val accumulated = if (histogramContainer.tag == null) 0 else histogramContainer.tag as Int
            histogramContainer.tag = accumulated + offset
            val toAnimate = arrayListOf(histogramContainer, findViewById<View>(R.id.lensIndicator))
            toAnimate.forEach {
                val animator = ObjectAnimator
                        .ofFloat(it, "Y", it.y, it.y + offset)
                        .setDuration(250)
                animator.start()

            }
        }
    }
    /**
     * Centers the scroll view on padding views
     */
    private fun inflateEmptyButtons(inflater: LayoutInflater, amount: Int) {
        // Padding buttons have empty text, are disabled and carry no tag. The missing tag is how
        // `findCenteredControl` and `updateSettingText` tell them apart from real settings.
        for (index in 0 until amount) {
            val emptyButton = inflater.inflate(
                    R.layout.component_advanced_setting_button,
                    view.advancedCameraSettingsControls,
                    false
            ) as FrameLayout

            emptyButton.findViewById<UnderlinedTextView>(R.id.textView).text = ""
            emptyButton.findViewById<UnderlinedTextView>(R.id.textView).contentDescription = ""
            emptyButton.isEnabled = false
            view.advancedCameraSettingsControls.addView(emptyButton)
        }
    }
    /**
     * Scrolls smoothly the scrollView with a a mild animation to center the view
     */
    private fun smoothScrollToCenter(viewToGoTo: View, onFinish: () -> Unit = createShowSliderCallback()) {
        Logger.debug(this::class.java.simpleName, "Scrolling smoothly to center of view ${viewToGoTo.tag}")
        //pixel is what we need to scroll to center
        val centerItem = (viewToGoTo.x.toInt() + (viewToGoTo.width / 2)) - (view.advancedCameraSettingsControlsScrollView.width / 2)

        // When the view is already centered, `onFinish` runs at once and the controls are not
        // disabled or re-enabled.
        if (centerItem == view.advancedCameraSettingsControlsScrollView.scrollX) {
            onFinish()
            return
        }

        ObjectAnimator.ofInt(
                view.advancedCameraSettingsControlsScrollView,
                "scrollX",
                centerItem
        ).apply {
            duration = 250
        }.also {
            it.addListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {
                            // Do nothing
                        }

                        // Controls disabled at animation start are re-enabled only after
                        // `onFinish`. A failure in either call is logged.
                        override fun onAnimationEnd(animation: Animator?) {
                            try {
                                onFinish()
                                setSettingsEnabled()
                            } catch (ex: Exception) {
                                Logger.error(javaClass.simpleName, "Failed ending animation!", ex)
                            }
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                            // Do nothing
                        }

                        override fun onAnimationStart(animation: Animator?) {
                            // disable controls for better stability
                            setSettingsEnabled(false)
                        }
                    }
            )
            it.start()
        }
    }
    /**
     * The child must be an UnderlinedTextView, or the cast throws. Selecting scrolls the child's
     * parent button to the center, and the default `onFinish` then shows the slider.
     */
    private fun setControlSelected(child: View?, selected: Boolean) {
        if (selected) {
            child as UnderlinedTextView
            child.isSelected = true
            smoothScrollToCenter(child.parent as View)
        } else {
            (child as UnderlinedTextView).isSelected = false
        }
    }
    /**
     * The underline marks auto settings. A manual setting goes to the ISO/shutter sync; an auto
     * one triggers its paired settings. A null setting or an untagged value ends in the catch and
     * is only logged.
     */
    private fun setSettingsEnabledForSetting(setting: AdvancedCameraSetting?) {
        try {
            view.advancedCameraSettingsControls.findViewWithTag<UnderlinedTextView>(
                    setting
            ).also {
                it.showLine = !setting?.isManual!!

                if (setting!!.isManual) {
                    onSettingSelected(setting)
                } else {
                    updateDependentSettings(setting)
                }
            }
        } catch (ex: Exception) {
            Logger.error(javaClass.simpleName, "Failed to change advanced setting: $setting", ex)
        }
    }
    /**
     * Apply a setting value coming from the slider into the viewModel
     */
    private fun applySliderValue(setting: AdvancedCameraSetting, value: Float) {
        // Only manual settings are written. The ADVANCED_SETTING_CHANGE it dispatches returns
        // through `settingChangeObserver` to `onSettingSelected`, whose `applySettingIfChanged`
        // calls do nothing for manual partners, so the round trip stops there.
        if (setting.isManual) {
            getCameraSettingsUseCase.cachedSettings
                    .setManualValue(setting, value)
                    .also {
                        dispatchSettingChange(setting)
                        if (setting.affectsExposure) {
                            dispatchExposureAffected(setting)
                        }
                        updateSettingText(setting)
                    }
        }
    }
    private fun onSettingSelected(setting: AdvancedCameraSetting) {
        syncIsoAndShutter(setting)
    }
    /**
     * Works as a toggle. Tapping an unselected control selects it, centers it and shows the slider
     * once the scroll ends. Tapping the selected one deselects everything and hides the slider. A
     * scroll release on the centered control goes through here as well.
     */
    private fun onSettingControlClicked(textView: UnderlinedTextView) {
        val setting = textView.tag as AdvancedCameraSetting

        setCurrentSetting(setting)

        val willShowSlider = !textView.isSelected
        deselectAllControls()
        setControlSelected(textView, willShowSlider)

        if (!willShowSlider)
            showSlider(shown = false)
    }
    /**
     * Children that carry their own tag are skipped; the settings are tagged on the inner text
     * views, not on the button frames.
     */
    private fun setSettingsEnabled(value: Boolean = true) {
        view.advancedCameraSettingsControls.run {
            for (index in 0 until this.childCount) {
                if (this.getChildAt(index).tag != null) continue
                val child = this.getChildAt(index)
                child.isEnabled = value
            }
        }
    }
    /**
     * Dynamically populate the setting controls loaded from settings
     */
    private fun populateSettingsControls(settingsList: Array<AdvancedCameraSetting>) {
        // Example: five settings produce nine children (2 + 5 + 2), so `scrollToCenter` picks
        // child 4, the third setting.
        view.advancedCameraSettingsControls.removeAllViews()
        val inflater = LayoutInflater.from(view.context)
        var button: FrameLayout? = null
        // add 2 empty spots before to center the scrollView to the actual first element
        inflateEmptyButtons(inflater, 2)
        settingsList.forEach { setting ->
            // grab the views to populate with the settings
            button = inflater.inflate(
                    R.layout.component_advanced_setting_button,
                    view.advancedCameraSettingsControls, false
            ) as FrameLayout

            button?.findViewById<UnderlinedTextView>(R.id.textView)?.text = setting.key
            button?.findViewById<UnderlinedTextView>(R.id.textView)?.contentDescription = setting.description
            button?.findViewById<UnderlinedTextView>(R.id.textView)?.tag = setting

            button?.setOnClickListener(settingClickListener)

            // The button must be added before `updateSettingText`, which finds the text view by
            // searching this container for the tag.
            view.advancedCameraSettingsControls.addView(button)
            updateSettingText(setting)
        }
        // add 2 empty spots after to center the scrollView to the latest actual element
        inflateEmptyButtons(inflater, 2)
    }
    /**
     * The settings of the row, whose auto values the camera reports back.
     */
    val settings: Iterable<AdvancedCameraSetting>
        get() = getCameraSettingsUseCase.cachedSettings.getSettings().asIterable()

    /**
     * Looked up by the key "ISO"; null when the cached settings have no such key.
     */
    val isoSetting: AdvancedCameraSetting?
        get() = getCameraSettingsUseCase.cachedSettings.findSetting("ISO")

    /**
     * Shows a value the camera chose for an auto setting.
     */
    fun applyAdvancedSetting(setting: AdvancedCameraSetting) {
        // Posts the label update to the UI thread, so callers on other threads can use it. Nothing
        // happens when the activity is gone.
        view.activity?.runOnUiThread { updateSettingText(setting) }
    }

    //region utils
    override fun getIndexOf(value: Float): Int {
        // Throws when no setting has been selected yet.
        return currentSetting?.getNearestValue(value)!!
    }
    /**
     * The index is clamped: with 5 values, 7 becomes 4 and −1 becomes 0. An empty list clamps to
     * −1, so the lookup throws and the base implementation is asked for index −1. A null
     * `discreteValues` fails at `!!`.
     */
    override fun getValueAt(index: Int): Float {
        return currentSetting?.discreteValues?.run {
            var resultIndex = index
            if (index < 0) resultIndex = 0
            try {
                if (resultIndex > size - 1) resultIndex = size - 1
                this[resultIndex].toFloat()
            } catch (ex: Exception) {
                Logger.error(this@AdvancedCameraSettingsPresenter.javaClass.simpleName, "Failed to get discrete value", ex)
                super.getValueAt(resultIndex)
            }
        }!!
    }
    private fun updateGalleryThumb(path: String) {
        // Decoding, EXIF rotation and `BitmapUtils.rotate` run on a new thread; only the final
        // view update goes to the UI thread. A null decode skips everything.
        thread(name = "updateGalleryThumb") {
            view.activity?.let {
                BitmapUtils.decodeFromFile(it, path)?.also { bitmap ->
                    val item = AlbumItem.fromPath(path)
                    try {
                        // try fix orientation
                        val rotation = ExifHelper.getRotation(view.context, item)
                        Logger.debug(this::class.java.simpleName, "Preview thumbnail needs to be rotated $rotation")
                        setGalleryThumbnail(BitmapUtils.rotate(bitmap, rotation.toFloat()))
                    } catch (ex: Exception) {
                        Logger.error(javaClass.simpleName, "Failed to load thumb", ex)
                        setProgressVisible(false)
                    }
                }
            }
        }
    }
    /**
     * Always posts to the UI thread, so it can be called from `updateGalleryThumb`'s thread and
     * from subscription callbacks.
     */
    private fun setProgressVisible(visible: Boolean): Unit? {
        return view.activity?.run {
            runOnUiThread {
                view.setSpinnerVisible(visible)
            }
        }
    }
    private fun showSlider(shown: Boolean) {
        try {
            // On first use the slider is invisible; it is made visible and its resting y is stored
            // in its tag as a Float.
            if (view.advancedCameraSettingsSlider.visibility == View.INVISIBLE) {
                view.advancedCameraSettingsSlider.visibility = View.VISIBLE
                view.advancedCameraSettingsSlider.tag = view.advancedCameraSettingsSlider.y
            }

            val height = view.advancedCameraSettingsSlider.height
            val offsetY = if (shown) -height else height
            val defaultY = view.advancedCameraSettingsSlider.tag as Float
            val startY = view.advancedCameraSettingsSlider.y
            val endY = view.advancedCameraSettingsSlider.y + offsetY

            // `endY` must stay between the resting y minus the height and the resting y. Example:
            // with rest 1500 and height 200, show moves to 1300, while a second show (1100) or a
            // hide at rest (1700) returns early. Repeated calls are therefore harmless.
            if (endY < defaultY - height || endY > defaultY) return

            ObjectAnimator
                    .ofFloat(
                            view.advancedCameraSettingsSlider,
                            "Y",
                            startY,
                            endY
                    )
                    .setDuration(250)
                    .also {
                        it.start()
                    }
            // The histogram and lens indicator move only when the slider actually moves, by the
            // same offset.
            moveHistogramAndLens(offsetY, shown)
        } catch (ex: Exception) {
            Logger.error(javaClass.simpleName, "Failed to show slider", ex)
        }
    }

    /**
     * Input pixels are gap between the shutter panel and the preview.
     *
     * The shutter panel gets its minimum height plus the gap, and the
     * footer layer's height grows by the rounded gap.
     */
    private fun fitShutterPanel(offset: Float) {
        val shutterMinHeight =
                view.resources.getDimension(R.dimen.shutter_panel_min_height)
        // Example: a minimum of 300 and an offset of 380.6 set the shutter panel to 680 px (680.6
        // truncated), and the footer grows by 381 px (the rounded offset).
        val fitShutterPanelBy = Math.round(offset)
        val totalShutterPanelHeight = shutterMinHeight + offset

        Logger.debug(javaClass.simpleName, "Shutter Panel fitted by " +
                "$fitShutterPanelBy pixels. Total Shutter " +
                "Panel height: $totalShutterPanelHeight")

        with(view.shuttlePanel) {
            layoutParams.height = totalShutterPanelHeight.toInt()
        }
        with(view.footerPanel) {
            layoutParams.height += fitShutterPanelBy
        }
    }

    /**
     * Grows the shutter button by a third of the free space
     */
    private fun growShutterButton(offset: Float) {
        // Example: an offset of 380 adds 125 px (125.4 truncated) to both the width and the
        // height.
        val extraSpace = (offset * 0.33f).toInt()
        view.shutterButton.layoutParams.width += extraSpace
        view.shutterButton.layoutParams.height += extraSpace
        Logger.debug(javaClass.simpleName, "Shutter button fluid space added: $extraSpace")
    }

    /**
     * ISO and shutter speed are kept manual together
     */
    private fun syncIsoAndShutter(setting: AdvancedCameraSetting) {
        // Both keys must exist in the cached settings (`!!`). The partner is pushed only if it is
        // auto and its mode or value changed.
        if (setting.key == "ISO") {
            applySettingIfChanged(
                    getCameraSettingsUseCase.cachedSettings.findSetting("S")!!
            )
        }
        if (setting.key == "S") {
            applySettingIfChanged(
                    getCameraSettingsUseCase.cachedSettings.findSetting("ISO")!!
            )
        }
    }

    override fun onValueChanged(newValue: Float) {
        Logger.verbose(javaClass.simpleName, "UI Slider: $currentSetting $newValue")
        // `currentSetting` is written without an `isManual` check and without an exposure event,
        // unlike `applySliderValue`. `execute(null)` follows the write and comes before the
        // dispatch.
        getCameraSettingsUseCase.cachedSettings.setManualValue(currentSetting, newValue)
        getCameraSettingsUseCase.execute(null)
        dispatchSettingChange(currentSetting!!)
        updateSettingText(currentSetting!!)
    }
    override fun getDelay(): Int {
        return getCameraSettingsUseCase.cachedSettings.delay
    }
    /**
     * Falls back to 0 when no setting is selected; the max, step and current value getters below
     * follow the same pattern.
     */
    override fun getStartValue(): Int {
        return try {
            currentSetting!!.minValue.toInt()
        } catch (ex: Exception) {
            Logger.warn(javaClass.simpleName, "Failed to retrieve mim value: ${ex.localizedMessage}")
            0
        }
    }
    override fun getEndValue(): Int {
        return try {
            currentSetting!!.maxValue.toInt()
        } catch (ex: Exception) {
            Logger.warn(javaClass.simpleName, "Failed to retrieve max value: ${ex.localizedMessage}")
            0
        }
    }

    override fun getValuesPerLine(): Float {
        return try {
            currentSetting?.step!!
        } catch (ex: Exception) {
            Logger.warn(javaClass.simpleName, "Failed to retrieve block unit value: ${ex.localizedMessage}")
            0f
        }
    }
    override fun getLastSelectedValue(): Float {
        return try {
            currentSetting?.value!!
        } catch (ex: Exception) {
            Logger.warn(javaClass.simpleName, "Failed to retrieve current value: ${ex.localizedMessage}")
            0f
        }
    }
    /**
     * Returns the current setting's `isDiscrete` flag, or false when there is none.
     */
    override fun supportsFloatMode(): Boolean {
        return try {
            currentSetting?.isDiscrete!!
        } catch (ex: Exception) {
            Logger.warn(javaClass.simpleName, "Failed to verify discretenes ${ex.localizedMessage}")
            false
        }
    }
    /**
     * The number of discrete values; throws when no setting is selected or it has no discrete
     * values.
     */
    override fun getHighlightLineCount(): Int {
        return currentSetting?.discreteValues?.size!!
    }
    //endregion
    /**
     * Selects the setting driven by the slider and shows its icons
     */
    private fun setCurrentSetting(currentSetting: AdvancedCameraSetting) {
        // The icon pair comes from the setting's key, and unknown keys pass 0 for both resources.
        this.currentSetting = currentSetting
        view.advancedCameraSettingsSlider.setIconResources(
                getSliderIcons(currentSetting).first,
                getSliderIcons(currentSetting).second
        )
    }
    /**
     * EV pairs with ISO and S, while ISO and S each pair with EV twice, so only one push happens.
     * Each push dispatches an event that comes back here for the pushed key. The chain ends
     * because `applySettingIfChanged` skips any key whose (mode, value) matches its last push.
     * `updateExposureDependents` runs for every key.
     */
    private fun updateDependentSettings(setting: AdvancedCameraSetting) {
        var pairedSettings: Pair<AdvancedCameraSetting, AdvancedCameraSetting>?

        when (setting.key) {
            "ISO", "S" -> setting
            "EV" -> setting
            else -> null
        }?.also {
            pairedSettings = findPairedSettings(it)

            pairedSettings?.also { pair ->
                applySettingIfChanged(pair.first)

                if (pair.second != pair.first) {
                    applySettingIfChanged(pair.second)
                }
            }
        }

        updateExposureDependents(setting)
    }
    /**
     * After an ISO change, S's current preset is written through `applySliderValue`, and the
     * reverse for S. The write happens only when the other setting is manual, and both keys must
     * exist.
     */
    private fun updateExposureDependents(setting: AdvancedCameraSetting) {
        if (setting.key == "ISO") {
            // update changes to shutter
            val s = getCameraSettingsUseCase.cachedSettings
                    .findSetting("S")!!
            val shutterValue = s.getCurrentPreset()
            Logger.verbose(javaClass.simpleName, "This is the current SS value $shutterValue")
            applySliderValue(s, shutterValue.toFloat())
        }
        if (setting.key == "S") {
            // update changes to ISO
            val iso = getCameraSettingsUseCase.cachedSettings.findSetting("ISO")!!
            val isoValue = iso.getCurrentPreset()
            Logger.verbose(javaClass.simpleName, "This is the current ISO value $isoValue")
            applySliderValue(iso, isoValue.toFloat())
        }
    }
    private fun applySettingIfChanged(setting: AdvancedCameraSetting) {
        // Only auto settings are pushed to the camera, and only when their mode or value differs
        // from the last push: each push comes back through settingChangeObserver, which pushes the
        // paired settings. Manual ones are left to applySliderValue.
        val pushed = Pair(setting.mode, setting.value)
        // `put` returns the previous pair, and Pair compares by value, so a key's first push
        // always goes through. Because `&&` short-circuits, manual settings never touch the map.
        if (!setting.isManual && appliedSettings.put(setting.key, pushed) != pushed) {
            getCameraSettingsUseCase.cachedSettings
                    .setAutoMode(setting)
                    .also {
                        dispatchSettingChange(setting)
                        if (setting.affectsExposure) {
                            dispatchExposureAffected(setting)
                        }
                        updateSettingText(setting)
                    }
        }
    }
    /**
     * Every setting named here must exist in the cached settings, or `!!` throws.
     */
    private fun findPairedSettings(setting: AdvancedCameraSetting): Pair<AdvancedCameraSetting, AdvancedCameraSetting>? {
        return when (setting.key) {
            "EV" -> Pair(
                    getCameraSettingsUseCase.cachedSettings.findSetting("ISO")!!,
                    getCameraSettingsUseCase.cachedSettings.findSetting("S")!!
            )
            "ISO" -> Pair(
                    getCameraSettingsUseCase.cachedSettings.findSetting("EV")!!,
                    getCameraSettingsUseCase.cachedSettings.findSetting("EV")!!
            )
            "S" -> Pair(
                    getCameraSettingsUseCase.cachedSettings.findSetting("EV")!!,
                    getCameraSettingsUseCase.cachedSettings.findSetting("EV")!!
            )
            else -> null
        }
    }
    @SuppressLint("SetTextI18n")
    private fun updateSettingText(setting: AdvancedCameraSetting) {
        // Examples: S 250 → "S 1/250", ISO 400 → "ISO 400", auto F → "AUTO F", F 1.0 → "F: " plus
        // the locale's infinity sign, F 2.8 → "F: 2.80". Auto WB → "AWB", WB 5600 → "WB 5600", EV
        // 0.7 → "EV +0.7", EV −0.7 → "EV -0.7". `String.format` uses the default locale's decimal
        // separator.
        val targetText = when (setting.key) {
            "S" -> {
                "${setting.key} 1/${setting.value.toLong()}"
            }
            "ISO" -> {
                "${setting.key} ${setting.value.toLong()}"
            }
            "F" -> {
                if (setting.mode == SettingMode.AUTO) {
                    "AUTO ${setting.key}"
                } else {
                    val fValue = if (setting.value == 1f) {
                        DecimalFormatSymbols.getInstance().infinity
                    } else {
                        String.format("%.2f", setting.value)
                    }
                    "${setting.key}: $fValue"
                }
            }
            "WB" -> {
                if (setting.mode != SettingMode.AUTO) {
                    "${setting.key} ${formatSettingValue(setting)}"
                } else {
                    "${"AUTO".substring(0, 1)}${setting.key}"
                }
            }
            "EV" -> {
                val evSign = if (setting.value > 0) "+" else ""
                "${setting.key} $evSign${formatSettingValue(setting)}"
            }
            else -> "${setting.key} ${formatSettingValue(setting)}"
        }

        // The font is set again only when the text really changes. The tagged control must already
        // be in the container.
        view.advancedCameraSettingsControls.findViewWithTag<UnderlinedTextView>(setting).also {
            if(it.text.toString() != targetText) {
                FontHelper.setFont(it, targetText)
            }
        }
    }
    /**
     * Other keys get one decimal place, e.g. 0.5 → "0.5".
     */
    private fun formatSettingValue(setting: AdvancedCameraSetting): String {
        return when (setting.key) {
            "ISO" -> {
                "${setting.value.toLong()}"
            }
            "S" -> {
                "1/${setting.value.toLong()}"
            }
            "WB" -> {
                "${setting.value.toLong()}"
            }
            else -> String.format("%.1f", setting.value)
        }
    }
    /**
     * The event carries the full cached settings plus the key, and `settingChangeObserver` uses
     * that key to look the setting up again.
     */
    private fun dispatchSettingChange(setting: AdvancedCameraSetting) {
        actionCameraUseCase.execute(
                CameraSettingsEvent(
                        CameraSettingsEventType.ADVANCED_SETTING_CHANGE,
                        getCameraSettingsUseCase.cachedSettings,
                        setting.key
                )
        )
    }
    /**
     * This event type is not handled by `settingChangeObserver` (else branch).
     */
    private fun dispatchExposureAffected(setting: AdvancedCameraSetting) {
        actionCameraUseCase.execute(
                CameraSettingsEvent(
                        CameraSettingsEventType.SETTING_AFFECTED_EXPOSURE,
                        getCameraSettingsUseCase.cachedSettings,
                        setting.key
                )
        )
    }
    /**
     * Given a setting key will look for the slider icons to represent the available values
     */
    private fun getSliderIcons(setting: AdvancedCameraSetting): Pair<Int, Int> {
        // ISO uses the same icon pair as EV.
        return when (setting.key) {
            "F" -> Pair(R.drawable.ico_minus, R.drawable.ico_plus)
            "S" -> Pair(R.drawable.ico_shutter_small, R.drawable.ico_shutter_big)
            "EV" -> Pair(R.drawable.ico_ev_small, R.drawable.ico_ev_big)
            "WB" -> Pair(R.drawable.ico_tungsten, R.drawable.ico_shade)
            "ISO" -> Pair(R.drawable.ico_ev_small, R.drawable.ico_ev_big)
            else -> Pair(0, 0)
        }
    }

    private fun resetAllControls() {
        try {
            // All three steps share one try, so a failure in any step skips the rest and is only
            // logged.
            deselectAllControls()
            showSlider(shown = false)
            resetAdvancedSettingsControls()
        } catch (ex: Exception) {
            Logger.error(javaClass.simpleName, "Failed to reset all control panel controllers", ex)
        }
    }
    /**
     * Re-enables the invert button after a short delay
     */
    private fun enableInvertButton() {
        // Re-enables the button 500 ms after the INVERT event arrives.
        view.invertCameraButton.apply {
            postDelayed({
                view.invertCameraButton.isEnabled = true
            }, 500)

        }
    }
    /**
     * Scrolls to the middle of the setting controls
     */
    private fun scrollToCenter() {
        try {
            view.advancedCameraSettingsControlsScrollView.also {
                // Example: a scroll width of 1000 and a middle text view 200 px wide give (1000 +
                // 100) / 2 = 550 as the target scrollX.
                var distance = it.width
                var controlView = view.advancedCameraSettingsControls.getChildAt(
                        view.advancedCameraSettingsControls.childCount / 2
                )
                controlView = controlView.findViewById(R.id.textView) as UnderlinedTextView
                distance += controlView.width / 2
                distance /= 2
                Logger.debug(this::class.java.simpleName, "Smooth scrolling to $distance")
                view.advancedCameraSettingsControlsScrollView.smoothScrollTo(
                        distance,
                        0
                )
            }
        } catch (ex: Exception) {
            Logger.error(this::class.java.simpleName, "Failed to scroll to center: ", ex)
        }
    }
    /**
     * Padding buttons are deselected too. With `selected` false no scroll is started.
     */
    private fun deselectAllControls() {
        view.advancedCameraSettingsControls.run {
            for (position in 0 until childCount) {
                val child = getChildAt(position)
                    .findViewById<UnderlinedTextView>(R.id.textView)
                setControlSelected(child, false)
            }
        }
    }
    /**
     * The shot itself goes out through the shutter's click listener (shootPhoto).
     */
    override fun onShutter() {
    }

    override fun initViews() {
        // Links the activity callbacks
        with(view) {
            advancedCameraSettingsSlider.slider.setListener(this@AdvancedCameraSettingsPresenter)
            galleryButtonPreview.setOnClickListener { openGallery() }
            settingsButton.setOnClickListener { openSettings() }
            shutterButton.setOnClickListener { shootPhoto() }
            // This attachment is renewed whenever a DELAY event arrives in
            // `settingChangeObserver`.
            shutterButton.attach(this@AdvancedCameraSettingsPresenter)
            invertCameraButton.setOnClickListener {
                // Stays disabled until the INVERT event comes back to `settingChangeObserver`.
                invertCameraButton.isEnabled = false
                actionCameraUseCase.execute(
                        CameraSettingsEvent(
                                CameraSettingsEventType.INVERT,
                                getCameraSettingsUseCase.cachedSettings
                        )
                )
            }
        }

        // Populate setting controls
        getAdvancedSettingsList().also {
            populateSettingsControls(it)
        }

        // On finger release the control nearest the center acts as if tapped. Returning true
        // consumes only the ACTION_UP event; other events go on to the scroll view.
        view.advancedCameraSettingsControlsScrollView.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                findCenteredControl()?.let {
                    onSettingControlClicked(
                            (it as FrameLayout).findViewById(R.id.textView)
                    )
                }
                true
            } else {
                false
            }
        }

        // switch the lens on tap
        val lens = view.activity?.findViewById<View>(R.id.lensIndicator)
        lens?.setOnClickListener {
            // The result arrives in `dualLensObserver`, which updates the lens label or shows a
            // toast.
            nextDualLensModeUseCase.execute(null)
        }
        // Fit the panels to the screen
        initActivityListener()
    }
    override fun getScrollUnit(): Float {
        return super.getScrollUnit()
    }
    companion object
}
