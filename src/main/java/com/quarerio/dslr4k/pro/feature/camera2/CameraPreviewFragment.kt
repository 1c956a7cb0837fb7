/*
 * Runs a camera2 device on behalf of CameraPresenter, which owns the device, the image readers,
 * the lock, the handlers and the callbacks. openCamera reads the characteristics, builds the JPEG,
 * optional RAW and YUV readers, and opens the device. createCameraPreviewSession then builds the
 * session and a repeating preview request once both the device and the TextureView surface are
 * ready. The setting methods write keys into the shared previewRequestBuilder and resend it unless
 * immediateUpdates is off, which onCameraEvent uses to send a whole batch at once. takePicture
 * copies the preview's exposure, focus, colour and crop keys into each still request.
 */
package com.quarerio.dslr4k.pro.feature.camera2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.os.Bundle
import android.util.Range
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quarerio.dslr4k.pro.R
import com.quarerio.dslr4k.pro.base.util.logging.Logger
import com.quarerio.dslr4k.pro.camera.device.CameraInfo
import com.quarerio.dslr4k.pro.camera.device.CameraSettings
import com.quarerio.dslr4k.pro.camera.usecase.HardwareSettingChange
import com.quarerio.dslr4k.pro.imagesave.ImageSaver
import com.quarerio.dslr4k.pro.mvp.ActivityNavigator
import com.quarerio.dslr4k.pro.mvp.BaseFragment
import com.quarerio.dslr4k.pro.thirdparty.camera2kit.size.Size
import com.quarerio.dslr4k.pro.thirdparty.camera2kit.size.SizeMap
import com.quarerio.dslr4k.pro.thirdparty.camera2kit.util.AspectRatios
import com.quarerio.dslr4k.pro.thirdparty.camera2kit.util.MeteringRectangles
import com.quarerio.dslr4k.pro.thirdparty.camera2kit.view.AutoFitTextureView
import com.quarerio.dslr4k.pro.thirdparty.camera2kit.view.FocusView
import com.quarerio.dslr4k.pro.utils.ColorTemperature
import com.quarerio.dslr4k.pro.utils.RefCounted
import java.util.concurrent.TimeUnit

/**
 * The live camera2 preview: it opens the camera CameraPresenter chooses, keeps a repeating preview
 * request carrying the settings, and builds the still captures.
 */
class CameraPreviewFragment : BaseFragment() {

    /**
     * Throws ClassCastException if the attached presenter is of any other type.
     */
    private val cameraPresenter: CameraPresenter get() = presenter as CameraPresenter
    private val textureView: AutoFitTextureView get() = findCachedView(R.id.viewFinder) as AutoFitTextureView
    /**
     * Throws NullPointerException when the fragment has no activity.
     */
    private val cameraManager: CameraManager get() = activity!!.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    /**
     * Set by openCamera. The setup methods, largest4by3, the zoom and focus code and the lens
     * queries all read it.
     */
    private var characteristics: CameraCharacteristics? = null
    /**
     * session and previewRequestBuilder stay null from closeCamera until the next onConfigured,
     * and methods that need them do nothing in between.
     */
    private var session: CameraCaptureSession? = null
    private var previewRequestBuilder: CaptureRequest.Builder? = null
    /**
     * Created from the texture for each session and released in closeCamera.
     */
    private var previewSurface: Surface? = null
    /**
     * Also serves as the flag for isPreviewConfigured.
     */
    private var previewSize: Size? = null
    private var surfaceTexture: SurfaceTexture? = null
    /**
     * Set when a start is asked for before the texture exists; the surface listener then starts
     * the capture once the texture arrives.
     */
    private var startPending = false
    /**
     * When false, setPreview only writes into the builder, and nothing reaches the camera until
     * repeatPreview runs.
     */
    private var immediateUpdates = true
    /**
     * While true, setFlashMode records the mode but leaves the AE mode alone, so it cannot undo
     * manual ISO or shutter.
     */
    private var manualExposure = false
    private var flashMode = 0

    // What the camera allows, read by the setup methods
    private var isoRange: Range<Int>? = null
    /**
     * These ranges stay null until their setup method runs, and clamping is skipped while they are
     * null.
     */
    private var exposureTimeRange: Range<Long>? = null
    private var compensationRange: Range<Int>? = null
    /**
     * Distance between hyperfocal and minimum focus in diopters. While it is 0, manual focus
     * always sends 0.
     */
    private var focusSpan = 0f
    private var manualWhiteBalance = false
    private var hasFlash = false
    private var sensorOrientation = 0
    /**
     * At 1, setZoom gives a factor of 1 for any scale.
     */
    private var maxZoom = 1f

    override fun getLayoutId() = R.layout.fragment_camera_preview

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        // The listener has to be in place before the texture becomes available, or the pending
        // start would never fire.
        textureView.surfaceTextureListener = surfaceTextureListener
        textureView.setPinchListener(cameraPresenter.pinchListener)
        textureView.setGestureListener(object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // Taps go to the presenter, which decides whether to call handleTapFocus and
                // showFocusIndicator.
                cameraPresenter.focusOnTap(e.x, e.y)
                return true
            }
        })
    }

    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            surfaceTexture = texture
            // Starts a capture that startWorker deferred because the texture was not ready yet.
            if (startPending) {
                startPending = false
                cameraPresenter.startCapture()
            }
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
            // Returning true lets the TextureView release the texture. Clearing the field makes
            // isPreviewAvailable false, so the next startWorker waits for a new texture.
            surfaceTexture = null
            return true
        }

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
    }

    /**
     * A still capture goes to the presenter's callback; its result also brings back the values the
     * camera chose for the auto settings.
     */
    private val stillCaptureCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureStarted(session: CameraCaptureSession, request: CaptureRequest, timestamp: Long, frameNumber: Long) {
            cameraPresenter.captureCallback.onCaptureStarted(session, request, timestamp, frameNumber)
        }

        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            cameraPresenter.captureCallback.onCaptureCompleted(session, request, result)
            // The hardware report is skipped when no characteristics are known, because
            // HardwareSettingChange needs them.
            characteristics?.let { cameraPresenter.onSettingsChangedByHardware(HardwareSettingChange(result, it)) }
        }

        override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest, failure: CaptureFailure) {
            cameraPresenter.captureCallback.onCaptureFailed(session, request, failure)
        }
    }

    fun loadCameraList() {
        // Reads the characteristics of every camera id; only a front-facing lens is flagged as
        // front.
        val cameras = cameraManager.cameraIdList.map { id ->
            val cameraCharacteristics = cameraManager.getCameraCharacteristics(id)
            CameraInfo(id, cameraCharacteristics,
                    cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT)
        }
        cameraPresenter.onCamerasDetected(cameras)
    }

    fun startWorker() {
        // Starts right away when a texture exists; otherwise the surface listener starts the
        // capture later.
        if (isPreviewAvailable()) cameraPresenter.startCapture() else startPending = true
    }

    fun stopWorker() {
        // Clearing the flag stops a texture that arrives later from restarting a camera that has
        // just been released.
        startPending = false
        cameraPresenter.releaseCamera()
    }

    /**
     * Stops the preview frames without closing the camera.
     */
    fun pauseWorker() {
        // With no session this does nothing. The device and the readers stay open.
        session?.stopRepeating()
    }

    @SuppressLint("MissingPermission")
    fun openCamera(cameraId: String) {
        try {
            // Waits up to 2.5 s for the presenter's open permit. A timeout throws into the catch
            // below and is reported like any other open failure.
            if (!cameraPresenter.cameraOpenLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw IllegalStateException("Time out waiting to open the camera")
            }
            val cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId)
            // Must be stored before largest4by3 runs, because that method reads this field.
            characteristics = cameraCharacteristics
            cameraPresenter.configureCharacteristics(cameraCharacteristics)

            // The JPEG size doubles as the preview size, so preview and photo share one aspect
            // ratio.
            val jpegSize = largest4by3(ImageFormat.JPEG)
            previewSize = jpegSize
            // The preview is shown upright, so its width is the sensor's short side.
            textureView.setAspectRatio(jpegSize.height, jpegSize.width)

            cameraPresenter.jpegReader = newReader(jpegSize, ImageFormat.JPEG, cameraPresenter.jpegListener)
            val capabilities = cameraCharacteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)
            // A RAW reader is made only when the camera lists the RAW capability; otherwise
            // rawReader keeps its current value.
            if (capabilities?.contains(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW) == true) {
                cameraPresenter.rawReader = newReader(largest4by3(ImageFormat.RAW_SENSOR), ImageFormat.RAW_SENSOR, cameraPresenter.rawListener)
            }
            // Histogram frames are YUV at the JPEG size. Their listener runs on histogramHandler,
            // apart from the JPEG and RAW readers.
            val histogramReader = ImageReader.newInstance(jpegSize.width, jpegSize.height, ImageFormat.YUV_420_888, 2)
            histogramReader.setOnImageAvailableListener(cameraPresenter.saveListener, cameraPresenter.histogramHandler)
            cameraPresenter.captureReader = RefCounted(histogramReader)

            // Any exception here, including one thrown for a missing permission, goes to
            // onCameraOpenFailed.
            cameraManager.openCamera(cameraId, cameraPresenter.stateCallback, cameraPresenter.backgroundHandler)
        } catch (e: Exception) {
            cameraPresenter.onCameraOpenFailed(e)
        }
    }

    private fun newReader(size: Size, format: Int, listener: ImageReader.OnImageAvailableListener): RefCounted<ImageReader> {
        // Keeps at most 2 images; the listener runs on the background handler, and the reader is
        // wrapped in RefCounted.
        val reader = ImageReader.newInstance(size.width, size.height, format, 2)
        reader.setOnImageAvailableListener(listener, cameraPresenter.backgroundHandler)
        return RefCounted(reader)
    }

    /**
     * The largest 4:3 output size of the format, or the largest of any ratio; 640x480 when the
     * camera lists none.
     */
    private fun largest4by3(format: Int): Size {
        val sizes = characteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)?.getOutputSizes(format)
        // Also covers a null characteristics field or a format the camera does not list.
        if (sizes.isNullOrEmpty()) return Size(640, 480)
        val sizeMap = SizeMap()
        sizes.forEach { sizeMap.add(Size(it.width, it.height)) }
        // When no 4:3 entry is returned, the largest area wins. Example: with only 1920x1080 and
        // 1280x720, 1920x1080 (2,073,600 px) is used. The !! cannot fail because sizes is
        // non-empty here.
        return sizeMap.getSizes(AspectRatios.RATIO_4_3)?.last()
                ?: sizes.maxByOrNull { it.width * it.height }!!.let { Size(it.width, it.height) }
    }

    fun isPreviewAvailable(): Boolean = surfaceTexture != null

    fun isPreviewConfigured(): Boolean = previewSize != null

    /**
     * Called on the camera thread, inside the presenter's lock.
     */
    fun createCameraPreviewSession(device: CameraDevice?) {
        // Copies the fields so that values cleared by another thread cannot change during setup.
        val texture = surfaceTexture
        val size = previewSize
        if (device == null || texture == null || size == null) {
            cameraPresenter.onPreviewNotReady()
            return
        }
        // Makes the texture deliver frames at the preview size rather than the view size.
        texture.setDefaultBufferSize(size.width, size.height)
        val surface = Surface(texture)
        previewSurface = surface
        val histogramSurface = cameraPresenter.captureReader?.peek()?.surface
        // listOfNotNull drops readers that do not exist. Any target added to a request later must
        // be one of these surfaces.
        val surfaces = listOfNotNull(surface, cameraPresenter.jpegReader?.peek()?.surface,
                cameraPresenter.rawReader?.peek()?.surface, histogramSurface)
        device.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(configured: CameraCaptureSession) {
                // Read outside the lock; the histogram target is used only when the presenter
                // shows it and the reader exists.
                val histogram = cameraPresenter.isHistogramAvailable() && histogramSurface != null
                synchronized(cameraPresenter.lock) {
                    // A null device means closeCamera ran while the session was being configured.
                    // The new session is then not stored and no preview starts.
                    if (cameraPresenter.cameraDevice == null) return
                    session = configured
                    // The builder is created once per session, and every later setting method
                    // edits this one builder.
                    previewRequestBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                        addTarget(surface)
                        // Frames for the histogram go to the YUV reader only when it is shown.
                        if (histogram) addTarget(histogramSurface!!)
                        set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
                        set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                    }
                    repeatPreview()
                }
                // Presenter callbacks that touch views run on the main thread.
                activity?.runOnUiThread {
                    cameraPresenter.onPreviewReady()
                    if (histogram) cameraPresenter.showHistogram()
                }
            }

            override fun onConfigureFailed(failed: CameraCaptureSession) {
                // Configure failure is reported the same way as missing inputs, but on the main
                // thread.
                activity?.runOnUiThread { cameraPresenter.onPreviewNotReady() }
            }
        }, cameraPresenter.backgroundHandler)
    }

    private fun repeatPreview() {
        // Each call rebuilds the request from the builder, so every key set earlier is sent again.
        // With no builder or no session nothing is sent.
        val builder = previewRequestBuilder ?: return
        try {
            session?.setRepeatingRequest(builder.build(), null, cameraPresenter.backgroundHandler)
        } catch (e: Exception) {
            // A failure, such as a session that is already closed, is logged and the call returns
            // normally.
            Logger.e(javaClass.simpleName, "Failed to update the preview", e)
        }
    }

    /**
     * A change reaches the camera at once unless updates are held back.
     */
    private fun <T> setPreview(key: CaptureRequest.Key<T>, value: T) {
        // With no builder the value is lost; it is not stored anywhere for a later session.
        previewRequestBuilder?.set(key, value)
        if (immediateUpdates) repeatPreview()
    }

    fun closeCamera() {
        // Under the presenter's lock, so onConfigured and takePicture see either the open state or
        // the fully cleared one. The session closes before the device and the readers.
        synchronized(cameraPresenter.lock) {
            session?.close()
            session = null
            previewRequestBuilder = null
            previewSurface?.release()
            previewSurface = null
            cameraPresenter.cameraDevice?.close()
            cameraPresenter.cameraDevice = null
            cameraPresenter.jpegReader?.close()
            cameraPresenter.jpegReader = null
            cameraPresenter.rawReader?.close()
            cameraPresenter.rawReader = null
            cameraPresenter.captureReader?.close()
            cameraPresenter.captureReader = null
            // The presenter's state counter returns to 0 along with the released objects.
            cameraPresenter.cameraState = 0
        }
    }

    /**
     * Opens the camera the settings now point at, which may be another lens.
     */
    fun restartCamera() {
        // The close runs first so the new open can find the readers and the device cleared.
        closeCamera()
        cameraPresenter.startCapture()
    }

    /**
     * Still capture, registering the savers under the request's id. Without the preview enabled,
     * the preview stops until finishCapture.
     */
    fun takePicture(previewEnabled: Boolean) {
        synchronized(cameraPresenter.lock) {
            val device = cameraPresenter.cameraDevice ?: return
            val currentSession = session ?: return
            val cameraCharacteristics = characteristics ?: return
            // The id increments per still and is set as the request tag, so callbacks can find the
            // matching saver in jpegSavers or rawSavers.
            val requestId = cameraPresenter.frameCount.getAndIncrement()
            val builder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            cameraPresenter.jpegReader?.peek()?.let { builder.addTarget(it.surface) }
            val raw = cameraPresenter.saveRawFile && cameraPresenter.rawReader != null
            // With RAW on, the JPEG target is still added, but a saver is registered only in
            // rawSavers.
            if (raw) {
                builder.addTarget(cameraPresenter.rawReader!!.peek().surface)
                cameraPresenter.rawSavers[requestId] = ImageSaver.Builder().setCameraCharacteristics(cameraCharacteristics)
            } else {
                cameraPresenter.jpegSavers[requestId] = ImageSaver.Builder().setCameraCharacteristics(cameraCharacteristics)
            }
            // The still request starts from the still template and takes each listed preview key
            // that is set, so manual exposure, focus, colour and zoom carry over.
            previewRequestBuilder?.let { preview ->
                for (key in STILL_KEYS) copyKey(preview, builder, key)
            }
            builder.set(CaptureRequest.JPEG_ORIENTATION, cameraPresenter.getDisplayRotation())
            cameraPresenter.currentLocation()?.let { builder.set(CaptureRequest.JPEG_GPS_LOCATION, it) }
            builder.setTag(requestId)
            // The preview stays stopped until finishCapture resumes it.
            if (!previewEnabled) currentSession.stopRepeating()
            currentSession.capture(builder.build(), stillCaptureCallback, cameraPresenter.backgroundHandler)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun copyKey(from: CaptureRequest.Builder, to: CaptureRequest.Builder, key: CaptureRequest.Key<*>) {
        // Keys with no value in the preview keep the still template's default. The cast cannot
        // mismatch because the value was read with the same key.
        from.get(key)?.let { to.set(key as CaptureRequest.Key<Any>, it) }
    }

    /**
     * After a still capture: the preview goes on with its focus trigger cleared.
     */
    fun finishCapture() {
        // Also restarts the repeating request, which resumes a preview stopped by
        // takePicture(false).
        previewRequestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
        repeatPreview()
    }

    /**
     * Throws ActivityDetachedException when the fragment is not attached to a context.
     */
    fun getCtx(): Context = (context ?: throw ActivityNavigator.ActivityDetachedException()).applicationContext

    fun getSensorOrientation(): Int = sensorOrientation

    fun isFrontFacing(): Boolean = getLensFacing() == CameraCharacteristics.LENS_FACING_FRONT

    /**
     * Reports a back lens until characteristics are known.
     */
    fun getLensFacing(): Int = characteristics?.get(CameraCharacteristics.LENS_FACING) ?: CameraCharacteristics.LENS_FACING_BACK

    /**
     * The settings' device already points at the lens to use; the camera is opened again on it.
     */
    fun setLensFacing(facing: Int) {
        // The facing value is only logged; restartCamera opens whatever camera the presenter
        // chooses.
        Logger.d(javaClass.simpleName, "Switching to lens facing $facing")
        restartCamera()
    }

    //region what the camera allows
    fun setupIsoControl() {
        isoRange = characteristics?.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)
    }

    fun setupShutterControl() {
        exposureTimeRange = characteristics?.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)
    }

    fun setupExposureControl() {
        compensationRange = characteristics?.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)
    }

    fun setupFocusControl() {
        // Example: hyperfocal 0.2 and minimum 10 diopters give a span of 9.8. A missing value
        // counts as 0.
        val hyperfocal = characteristics?.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE) ?: 0f
        val minimum = characteristics?.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE) ?: 0f
        focusSpan = Math.abs(hyperfocal - minimum)
    }

    fun setupWhiteBalanceControl() {
        // Manual white balance needs the manual post-processing capability.
        manualWhiteBalance = characteristics?.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)
                ?.contains(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_POST_PROCESSING) == true
    }

    fun setupFlashControl() {
        hasFlash = characteristics?.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
    }

    /**
     * Sensor orientation is read here, and tap metering uses it.
     */
    fun setupGuidesControl() {
        sensorOrientation = characteristics?.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
    }

    fun setupLensControl() {
        maxZoom = characteristics?.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1f
    }
    //endregion

    //region settings on the preview request
    /**
     * The mode is the CameraSettings.AutoMode ordinal: OFF 0, ON 1, AUTO 2.
     */
    fun setFlashMode(mode: Int) {
        flashMode = mode
        if (manualExposure) return
        // Example: with a flash and mode 2, AE is ON_AUTO_FLASH. Without a flash, every mode gives
        // plain ON.
        val aeMode = when {
            !hasFlash -> CaptureRequest.CONTROL_AE_MODE_ON
            mode == 1 -> CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH
            mode == 2 -> CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
            else -> CaptureRequest.CONTROL_AE_MODE_ON
        }
        // FLASH_MODE stays off because the AE mode alone drives the flash here.
        previewRequestBuilder?.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
        setPreview(CaptureRequest.CONTROL_AE_MODE, aeMode)
    }

    fun setWhiteBalanceTemperature(kelvin: Float) {
        // Without the capability the call is ignored, and auto white balance stays as it was.
        if (!manualWhiteBalance) return
        // Gains take effect only with AWB off and the transform-matrix mode, so both are set
        // before the gains are sent.
        previewRequestBuilder?.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF)
        previewRequestBuilder?.set(CaptureRequest.COLOR_CORRECTION_MODE, CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX)
        setPreview(CaptureRequest.COLOR_CORRECTION_GAINS, ColorTemperature.gainsFromKelvin(kelvin))
    }

    fun enableAutoWhiteBalance() {
        setPreview(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO)
    }

    /**
     * The setting stores focus as 1 - distance / |hyperfocal - minimum|.
     */
    fun setManualFocusDistance(value: Float) {
        previewRequestBuilder?.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF)
        // AF is turned off first so the camera honours the distance. Example: a value of 0.25 with
        // a span of 9.8 gives 7.35 diopters.
        setPreview(CaptureRequest.LENS_FOCUS_DISTANCE, (1f - value) * focusSpan)
    }

    fun setAutoFocus(enabled: Boolean) {
        setPreview(CaptureRequest.CONTROL_AF_MODE,
                if (enabled) CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE else CaptureRequest.CONTROL_AF_MODE_OFF)
    }

    /**
     * Both bounds read 0 until setupExposureControl has found a range.
     */
    fun getMinExposureCompensation(): Float = (compensationRange?.lower ?: 0).toFloat()

    fun getMaxExposureCompensation(): Float = (compensationRange?.upper ?: 0).toFloat()

    fun setExposureCompensation(steps: Float) {
        val range = compensationRange ?: return
        // The steps are truncated toward zero, then clamped. Example: with a range of -12..12, 2.7
        // gives 2 and 15.0 gives 12. With no range the call is ignored.
        setPreview(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, range.clamp(steps.toInt()))
    }

    fun resetExposureCompensation() {
        setPreview(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, 0)
    }

    fun setManualShutterSpeed(nanos: Long) {
        // AE is turned off so the exposure time is honoured; without a known range the value is
        // sent unclamped.
        manualExposure = true
        previewRequestBuilder?.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF)
        setPreview(CaptureRequest.SENSOR_EXPOSURE_TIME, exposureTimeRange?.clamp(nanos) ?: nanos)
    }

    fun setManualExposure(frameRate: Int, nanos: Long) {
        // The frame duration is 1e9 / fps in nanoseconds: 30 gives 33,333,333. A rate of 0 or
        // below counts as 1 and gives 1e9. It is set first so the shutter call below sends both
        // values.
        previewRequestBuilder?.set(CaptureRequest.SENSOR_FRAME_DURATION, 1_000_000_000L / Math.max(1, frameRate))
        setManualShutterSpeed(nanos)
    }

    fun setManualIso(iso: Int) {
        manualExposure = true
        // Same pattern as the shutter: AE off, then the ISO clamped to the sensor range when that
        // range is known.
        previewRequestBuilder?.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF)
        setPreview(CaptureRequest.SENSOR_SENSITIVITY, isoRange?.clamp(iso) ?: iso)
    }

    fun setAutoIso() {
        // Clears the flag first so setFlashMode does not return early and puts the AE mode back to
        // auto.
        manualExposure = false
        setFlashMode(flashMode)
    }

    fun setExposureLocked(locked: Boolean) {
        // Goes through setPreview, so it respects immediateUpdates like the other settings.
        setPreview(CaptureRequest.CONTROL_AE_LOCK, locked)
    }

    fun setImmediateUpdates(enabled: Boolean) {
        // Turning updates back on sends nothing by itself; refreshPreview or the next setting
        // does.
        immediateUpdates = enabled
    }

    fun refreshPreview() {
        repeatPreview()
    }

    /**
     * The whole of the settings on the preview: exposure, focus, white balance, flash and format.
     */
    fun onCameraEvent(settings: CameraSettings) {
        cameraPresenter.saveRawFile = settings.isRawFormat
        // Saves the caller's update mode and turns updates off, so the calls below only fill the
        // builder. At most one request is sent at the end.
        val held = immediateUpdates
        immediateUpdates = false
        flashMode = settings.flashMode.ordinal
        // Manual exposure needs both values; one still on auto keeps the camera's last reading.
        val iso = settings.findSetting("ISO")
        val shutter = settings.findSetting("S")
        if (iso?.isManual == true || shutter?.isManual == true) {
            val isoValue = iso?.value ?: 0f
            val shutterValue = shutter?.value ?: 0f
            // Example: ISO manual at 400 with shutter on auto (value 0) sends ISO 400. The shutter
            // then uses the presenter's last exposure time, or the default when that is 0. An ISO
            // of 0 uses the larger of the sensor reading and 100.
            setManualIso(if (isoValue > 0f) isoValue.toInt() else Math.max(cameraPresenter.sensorSensitivity, DEFAULT_ISO))
            setManualShutterSpeed(when {
                // The shutter value is a denominator: 125 gives 1e9 / 125 = 8,000,000 ns.
                shutterValue > 0f -> (1_000_000_000f / shutterValue).toLong()
                cameraPresenter.exposureTime > 0 -> cameraPresenter.exposureTime
                else -> DEFAULT_EXPOSURE_TIME
            })
        } else {
            setAutoIso()
        }
        // A manual EV reaches the camera through the container, which scales it to compensation steps.
        settings.findSetting("EV")?.let { if (!it.isManual) resetExposureCompensation() }
        settings.findSetting("F")?.let { if (it.isManual) setManualFocusDistance(it.value) else setAutoFocus(true) }
        settings.findSetting("WB")?.let { if (it.isManual) setWhiteBalanceTemperature(it.value) else enableAutoWhiteBalance() }
        immediateUpdates = held
        // When the caller had updates on, one request now carries every change. Otherwise the
        // changes wait for a later repeatPreview.
        if (held) repeatPreview()
    }
    //endregion

    //region zoom and focus
    /**
     * 0 shows the whole sensor, 1 the camera's largest digital zoom.
     */
    fun setZoom(scale: Float) {
        // Zoom needs both the characteristics and the sensor's active array size; without either
        // the call is ignored.
        val cameraCharacteristics = characteristics ?: return
        if (cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) == null) return
        // The factor is 1 + scale × (maxZoom − 1). Example: with maxZoom 4 and scale 0.5 the
        // factor is 2.5.
        setPreview(CaptureRequest.SCALER_CROP_REGION,
                MeteringRectangles.getZoomRegion(cameraCharacteristics, 1f + scale * (maxZoom - 1f)))
    }

    /**
     * Focuses and meters on the tapped point of the preview.
     */
    fun handleTapFocus(x: Int, y: Int) {
        val builder = previewRequestBuilder ?: return
        // Metering uses the current crop region, so a tap on a zoomed preview maps into the zoomed
        // area; before any zoom the full active array is used.
        val crop: Rect = builder.get(CaptureRequest.SCALER_CROP_REGION)
                ?: characteristics?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) ?: return
        // The floor of 1 avoids dividing by zero before layout. The tap becomes a 0..1 fraction of
        // the view.
        val width = Math.max(1, textureView.width).toFloat()
        val height = Math.max(1, textureView.height).toFloat()
        builder.set(CaptureRequest.CONTROL_AF_REGIONS, MeteringRectangles.getFocusRectangles(x / width, y / height, crop, sensorOrientation))
        builder.set(CaptureRequest.CONTROL_AE_REGIONS, MeteringRectangles.getExposureRectangles(x / width, y / height, crop, sensorOrientation))
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START)
        // A single capture carries the START trigger. Resetting to IDLE before repeating keeps the
        // trigger from being sent with every frame. AF mode stays AUTO in the preview afterward.
        try {
            session?.capture(builder.build(), null, cameraPresenter.backgroundHandler)
        } catch (e: Exception) {
            Logger.e(javaClass.simpleName, "Failed to trigger focus", e)
        }
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
        repeatPreview()
    }

    /**
     * A focus square over the tapped point, taken away after a second.
     */
    fun showFocusIndicator(x: Float, y: Float) {
        val root = view as? ViewGroup ?: return
        val size = resources.getDimensionPixelSize(R.dimen.focus_view_size)
        val indicator = FocusView(root.context, size)
        indicator.layoutParams = FrameLayout.LayoutParams(size, size)
        // Offsets by half the size so the square is centred on the tap.
        indicator.x = x - size / 2f
        indicator.y = y - size / 2f
        root.addView(indicator)
        // The indicator is removed after 1000 ms. root keeps a reference to it until then.
        root.postDelayed({ root.removeView(indicator) }, 1000)
    }
    //endregion

    companion object {
        /**
         * Used when manual exposure is on and neither the setting nor the presenter gives a value
         * above 0.
         */
        private const val DEFAULT_ISO = 100
        private const val DEFAULT_EXPOSURE_TIME = 16_666_666L

        // Settings of the preview that a still capture keeps
        private val STILL_KEYS = listOf<CaptureRequest.Key<*>>(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.FLASH_MODE,
                CaptureRequest.SENSOR_SENSITIVITY, CaptureRequest.SENSOR_EXPOSURE_TIME, CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,
                CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.COLOR_CORRECTION_MODE, CaptureRequest.COLOR_CORRECTION_GAINS,
                CaptureRequest.CONTROL_AF_MODE, CaptureRequest.LENS_FOCUS_DISTANCE, CaptureRequest.SCALER_CROP_REGION)

        @JvmStatic
        fun newInstance(): CameraPreviewFragment {
            return CameraPreviewFragment()
        }
    }
}
