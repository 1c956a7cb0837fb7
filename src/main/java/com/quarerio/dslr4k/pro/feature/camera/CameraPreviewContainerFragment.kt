/*
 * Hosts the camera preview fragment and two control-panel fragments in three containers and turns
 * UI commands into calls on the preview fragment. onViewReady attaches the three children on a
 * first start and rebinds them after recreation, and every other method then goes through
 * cameraPreviewFragment, so that field must hold a fragment before any call. Slider values are
 * converted on the way: exposure from -2..2 into the camera's compensation range, and frame rates
 * into nanosecond shutter times. It also switches overlay views and fades the external-lens view,
 * reporting the final state to the presenter.
 */
package com.quarerio.dslr4k.pro.feature.camera

import android.hardware.camera2.CameraCharacteristics
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ProgressBar
import com.quarerio.dslr4k.pro.R
import com.quarerio.dslr4k.pro.mvp.BaseFragment
import com.quarerio.dslr4k.pro.core.utils.common.AppUtils
import com.quarerio.dslr4k.pro.base.util.logging.Logger
import com.quarerio.dslr4k.pro.camera.device.CameraSettings
import com.quarerio.dslr4k.pro.feature.camerasettings.FooterControlPanelFragment
import com.quarerio.dslr4k.pro.feature.controlpanel.ControlPanelFragment
import com.quarerio.dslr4k.pro.feature.camera2.CameraPreviewFragment
import kotlinx.android.synthetic.main.fragment_cameraview.*

class CameraPreviewContainerFragment : BaseFragment() {
    // On a first creation these must be set before onViewReady, because the attach methods read
    // them, and reading an unset lateinit field throws UninitializedPropertyAccessException.
    lateinit var cameraPreviewFragment : CameraPreviewFragment
    lateinit var cameraPreviewHeaderPanelFragment : ControlPanelFragment
    lateinit var cameraPreviewFooterPanelFragment : FooterControlPanelFragment

    private fun attachPreviewFragment() {
        showFragment(R.id.camera_preview_container, cameraPreviewFragment)
    }

    private fun attachHeaderFragment() {
        showFragment(R.id.header_container, cameraPreviewHeaderPanelFragment)
    }

    private fun attachFooterFragment() {
        showFragment(R.id.footer_container, cameraPreviewFooterPanelFragment)
    }

    override fun getLayoutId() = R.layout.fragment_cameraview

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        // A null bundle means a fresh start, so all three children are attached; on restore the
        // fields are pointed at the fragments the managers already hold, and a child is attached
        // again only where none is found.
        when (savedInstanceState) {
            null -> {
                attachPreviewFragment()
                attachHeaderFragment()
                attachFooterFragment()
            }
            else -> {
                 childFragmentManager?.findFragmentById(R.id.camera_preview_container)?.also {
                     cameraPreviewFragment = it as CameraPreviewFragment
                 } ?: run {
                     attachPreviewFragment()

                }

                // Header and footer are looked up in the activity's fragment manager, while the
                // preview above uses this fragment's child manager.
                activity?.supportFragmentManager?.findFragmentById(R.id.header_container)?.also {
                    cameraPreviewHeaderPanelFragment = it as ControlPanelFragment
                } ?: run {
                    attachHeaderFragment()
                }

                activity?.supportFragmentManager?.findFragmentById(R.id.footer_container)?.also {
                    cameraPreviewFooterPanelFragment = it as FooterControlPanelFragment
                } ?: run {
                    attachFooterFragment()
                }
            }
        }
    }

    // Failures are logged and swallowed here, whereas resumeCamera makes the same call without a
    // catch.
    fun startCamera() {
        try {
            cameraPreviewFragment.startWorker()
        } catch (e: Exception) {
            Logger.error(this.javaClass.simpleName, "Failed to start camera", e)
        }
    }

    fun pauseCamera() {
        cameraPreviewFragment.stopWorker()
    }

    fun resumeCamera() {
        cameraPreviewFragment.startWorker()
    }

    // The ISO is truncated, so 99.9 is sent as 99.
    fun setIsoValue(iso: Float) {
        cameraPreviewFragment.setManualIso(iso.toInt())
    }

    fun setZoomLevel(zoomLevel: Float) {
        when {
            // Only values from 0 to 1 inclusive are applied; for example 1.2 is logged and
            // ignored.
            zoomLevel < 0f || zoomLevel > 1.0f ->  {
                Logger.warning(this::class.java.simpleName, "Preventing application of illegal zoomLevel $zoomLevel")
                return
            }
        }
        cameraPreviewFragment.setZoom(zoomLevel)
    }

    fun setZoomLevelBoxed(zoom: Float?) {
        // A null zoom throws NullPointerException.
        setZoomLevel(zoom!!)
    }

    // Input -2 maps to the minimum, +2 to the maximum and 0 to the midpoint; with a range of
    // -12..12, an input of 1 gives (3/4)*24-12 = 6, and inputs outside -2..2 land beyond the
    // range.
    fun setExposureCompensation(value: Float) {
        try {
            val minExposure: Float = cameraPreviewFragment.getMinExposureCompensation()
            val maxExposure: Float = cameraPreviewFragment.getMaxExposureCompensation()
            // Scales the input value onto the span between the minimum and maximum compensation
            val compensation = ((value + 2) / 4) * (maxExposure - minExposure) + minExposure
            cameraPreviewFragment.setExposureCompensation(compensation)
        } catch (e: Exception) {
            Logger.warning(this::class.java.simpleName, "WARNING: Failed to set exposure value", e)
        }
    }

    fun setShutterSpeedFromFps(fps: Float) {
        // Gives the nanoseconds per frame, so 30 fps becomes 33,333,333 ns; an fps of 0 divides to
        // Infinity, which toLong turns into Long.MAX_VALUE.
        val speed = (1_000_000_000L / fps).toLong()
        cameraPreviewFragment.setManualShutterSpeed(speed)
    }

    fun setShutterSpeed(frameRate: Float, denominator: Float) {
        // The frame rate is truncated, e.g. 29.97 becomes 29, and 60 as denominator gives about
        // 16.7 million ns.
        val frameI = frameRate.toInt()
        val shutterSpeed = (1_000_000_000L / denominator).toLong()
        cameraPreviewFragment.setManualExposure(frameI, shutterSpeed)
    }

    fun setFocusDistance(focusDistance: Float) {
        cameraPreviewFragment.setManualFocusDistance(focusDistance)
    }

    fun startRecording() {
        cameraPreviewFragment.resetExposureCompensation()
    }

    fun stopRecording() {
        cameraPreviewFragment.enableAutoWhiteBalance()
    }

    fun toggleCamera() {
        // Only front and back swap; any other facing value leaves the lens unchanged.
        val facing = when (cameraPreviewFragment.getLensFacing()) {
            CameraCharacteristics.LENS_FACING_FRONT -> CameraCharacteristics.LENS_FACING_BACK
            CameraCharacteristics.LENS_FACING_BACK -> CameraCharacteristics.LENS_FACING_FRONT
            else -> return
        }
        cameraPreviewFragment.setLensFacing(facing)
    }

    fun enableCapture() {
        cameraPreviewFragment.setAutoFocus(true)
    }

    fun lockExposure() {
        cameraPreviewFragment.setExposureLocked(true)
    }

    fun unlockExposure() {
        cameraPreviewFragment.setExposureLocked(false)
        // Unlocking also hands ISO back to automatic control.
        cameraPreviewFragment.setAutoIso()
    }

    fun setHistogramVisible(visible: Boolean) {
        // INVISIBLE keeps the histogram's layout space, unlike the GONE used for the permissions
        // overlay.
        histogramContainer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setExternalLensVisible(visible: Boolean) {
        // The check reads the view's alpha property, which AlphaAnimation does not change; only
        // onAnimationEnd writes the final value, so a fade still running counts as the state it
        // started from.
        if (visible != (selectedExternalLens.alpha == 1f)) {
            // Showing fades from 0 to 1 and hiding from 1 to 0.
            val initialAlpha = if (visible) 0f else 1f
            val finalAlpha = 1f - initialAlpha

            with(AlphaAnimation(initialAlpha, finalAlpha)) {
                duration = 500
                fillAfter = true
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        try {
                            selectedExternalLens.alpha = finalAlpha
                            // When shown, the view stays raised by 10 dp; when hidden it drops to
                            // -1, and only after that is the presenter told the new state.
                            selectedExternalLens.elevation = if (visible) AppUtils.dpToPx(10f, view?.context!!) else -1f
                            (presenter as CameraViewPresenter).setExternalLensVisible(visible)
                            Logger.debug(javaClass.simpleName, "Animation Ended")
                        } catch (e: Exception) {
                            Logger.error(javaClass.simpleName, "Failed to configure external lens view after animation", e)
                        }
                    }
                    override fun onAnimationStart(animation: Animation?) {}
                })

                // The start alpha and raised elevation are set before the animation, so the view
                // sits above its siblings during both fades; view?.context!! throws here if the
                // fragment has no view.
                selectedExternalLens.alpha = initialAlpha
                selectedExternalLens.elevation = AppUtils.dpToPx(10f, view?.context!!)
                selectedExternalLens.invalidate()

                Logger.debug(this@CameraPreviewContainerFragment.javaClass.simpleName, "Starting Animation")
                try {
                    selectedExternalLens.startAnimation(this)
                } catch (e: Exception) {
                    Logger.error(this@CameraPreviewContainerFragment.javaClass.simpleName, "Failed to animate: ", e)
                    return
                }
            }
        }
    }

    fun setPermissionsOverlayVisible(visible: Boolean) {
        corePermissionsOverlay.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun applySettings(settings: CameraSettings) {
        cameraPreviewFragment.onCameraEvent(settings)
        // After forwarding all settings, EV is applied again through the -2..2 mapping, but only
        // when it is marked manual.
        settings.findSetting("EV")?.takeIf { it.isManual }?.let { setExposureCompensation(it.value) }
    }

    fun setGalleryPreviewSpinnerVisible(visible: Boolean) {
        galleryButtonPreviewSpinner.visibility = if (visible) ProgressBar.VISIBLE else ProgressBar.GONE
    }

    fun setCameraPreviewEnabled(value: Boolean) {
        cameraPreviewFragment.setImmediateUpdates(value)
    }

    // Immediate updates are forced on for the refresh, then set to the passed value, which need
    // not be the one in force before the call.
    fun refreshPreview(immediateUpdates: Boolean) {
        setCameraPreviewEnabled(true)
        cameraPreviewFragment.refreshPreview()
        setCameraPreviewEnabled(immediateUpdates)
    }

    fun takePicture(previewEnabled: Boolean) {
        cameraPreviewFragment.takePicture(previewEnabled)
    }

    companion object {
        fun newInstance(): CameraPreviewContainerFragment {
            return CameraPreviewContainerFragment()
        }
    }
}
