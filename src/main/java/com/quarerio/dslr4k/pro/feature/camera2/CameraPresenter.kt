/*
 * Presents a Camera2 preview and capture screen: it tracks the camera device's state, pairs each
 * capture request with its result and image, saves that pair off the main thread, sends every 16th
 * preview frame to a histogram, and keeps zoom, rotation, location and analytics in step. Save
 * builders wait in jpegSavers and rawSavers under the request's Int tag. onCaptureStarted gives
 * them files, onCaptureCompleted their result and the reader listeners their image, and whichever
 * step completes a builder starts its save. lock guards this state across the callback threads.
 * startCapture starts the background thread before opening the camera, and releaseCamera closes
 * the camera before stopping that thread.
 */
package com.quarerio.dslr4k.pro.feature.camera2

import android.annotation.SuppressLint
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.RggbChannelVector
import android.location.Location
import android.media.Image
import android.media.ImageReader
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.quarerio.dslr4k.pro.R
import com.quarerio.dslr4k.pro.camera.device.Device.CameraException
import com.quarerio.dslr4k.pro.core.extensions.activity.withActivity
import com.quarerio.dslr4k.pro.core.utils.common.AppUtils
import com.quarerio.dslr4k.pro.base.util.logging.Logger
import com.quarerio.dslr4k.pro.camera.device.CameraInfo
import com.quarerio.dslr4k.pro.camera.device.CameraSettings
import com.quarerio.dslr4k.pro.camera.device.CameraSettingsEvent
import com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType
import com.quarerio.dslr4k.pro.camera.device.Device
import com.quarerio.dslr4k.pro.camera.device.Photo
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository
import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager
import com.quarerio.dslr4k.pro.imagesave.ImageSaver
import com.quarerio.dslr4k.pro.camera.usecase.UpdateCameraSettingsUseCase
import com.quarerio.dslr4k.pro.camera.usecase.CaptureTakenUseCase
import com.quarerio.dslr4k.pro.camera.usecase.LoadCameraSettingsUseCase
import com.quarerio.dslr4k.pro.camera.usecase.HistogramUseCase
import com.quarerio.dslr4k.pro.camera.usecase.ResetAllSettingsUseCase
import com.quarerio.dslr4k.pro.camera.usecase.HardwareSettingChange
import com.quarerio.dslr4k.pro.camera.usecase.PhotoTakenUseCase
import com.quarerio.dslr4k.pro.camera.usecase.SwitchCameraLensUseCase
import com.quarerio.dslr4k.pro.feature.TrackingFeature
import com.quarerio.dslr4k.pro.thirdparty.camera2kit.view.AutoFitTextureView
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.media.MediaScanner
import com.quarerio.dslr4k.pro.utils.ImageFiles
import com.quarerio.dslr4k.pro.utils.RefCounted
import com.quarerio.dslr4k.pro.utils.ui.widgets.ShuttleButtonView
import com.crashlytics.android.Crashlytics
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import java.util.TreeMap
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicInteger

class CameraPresenter(private val captureTakenUseCase: CaptureTakenUseCase,
                      private val histogramUseCase: HistogramUseCase,
                      private val photoTakenUseCase: PhotoTakenUseCase,
                      private val resetSettingsUseCase: ResetAllSettingsUseCase,
                      private val getCameraSettingsUseCase: LoadCameraSettingsUseCase,
                      private val nextDualLensModeUseCase: SwitchCameraLensUseCase,
                      private val actionCameraUseCase: UpdateCameraSettingsUseCase,
                      private val userPreferencesRepository: UserPreferencesRepository,
                      private val deviceRotationManager: DeviceRotationManager) : TrackingFeature<CameraPreviewFragment>() {

    /**
     * One-permit semaphore; each state callback below releases a permit, whether the open attempt
     * succeeds, fails or the device disconnects.
     */
    val cameraOpenLock = Semaphore(1)
    /**
     * Monitor shared by the device callbacks, the capture callback, the image listeners and the
     * background-thread start and stop; it guards cameraState, cameraDevice, both saver maps and
     * the background thread fields.
     */
    val lock = Any()
    val frameCount = AtomicInteger()
    /**
     * Last exposure values read from hardware capture results in onSettingsChangedByHardware; each
     * keeps its previous value when a result lacks it, except the colour gains, which take
     * whatever the result holds.
     */
    var sensorSensitivity: Int = 0
    var exposureTime: Long = 0
    var exposureCompensation: Int = 0
    var colorCorrectionGains: RggbChannelVector? = null
    // 0 = closed, 1 = opened
    var cameraState = 0
    var backgroundThread: HandlerThread? = null
    var backgroundHandler: Handler? = null
    var histogramThread: HandlerThread? = null
    var histogramHandler: Handler? = null
    var cameraDevice: CameraDevice? = null
    /**
     * Selects which listener saves. When true, the raw listener saves and JPEG images are drained
     * and closed; when false, the reverse. So these listeners save at most one format per capture.
     */
    var saveRawFile = false
    /**
     * Reference-counted readers; saveNextImage takes a reference with acquire before reading an
     * image and hands it to the saver, and a null from acquire is read as an already closed
     * reader.
     */
    var captureReader: RefCounted<ImageReader>? = null
    var jpegReader: RefCounted<ImageReader>? = null
    var rawReader: RefCounted<ImageReader>? = null

    /**
     * Counts preview frames between histogram updates in saveListener; reset to zero each time a
     * frame is sent.
     */
    private var histogramFrameCount = 0

    /**
     * Pending save builders keyed by the Int tag of their capture request. TreeMap ordering makes
     * firstEntry the lowest pending id, which saveNextImage pairs with the next image from the
     * reader: with ids 4 and 5 pending, the first arriving image goes to 4.
     */
    val jpegSavers = TreeMap<Int, ImageSaver.Builder>()
    val rawSavers = TreeMap<Int, ImageSaver.Builder>()
    val jpegListener = object : ImageReader.OnImageAvailableListener {

        // Takes the newest queued image and closes it so the reader frees its buffer; failures are
        // logged and sent to Crashlytics rather than thrown.
        private fun closeReader(reader: ImageReader) {
            try {
                reader.acquireLatestImage().close()
            } catch (e: Throwable) {
                Logger.e(javaClass.simpleName, "Failed to free up reader resources: ", e)
                Crashlytics.log("Failed to release reader")
            }
        }

        override fun onImageAvailable(reader: ImageReader) {
            if (saveRawFile) {
                Logger.d(javaClass.simpleName, "Skipping saving JPG file..")
                closeReader(reader)
            } else {
                saveNextImage(jpegSavers, jpegReader)
            }
        }
    }
    /**
     * Mirror of jpegListener: it saves from rawReader when saveRawFile is true and drains the
     * reader otherwise.
     */
    val rawListener = object : ImageReader.OnImageAvailableListener {
        private fun closeReader(reader: ImageReader) {
            try {
                reader.acquireLatestImage().close()
            } catch (e: Throwable) {
                Logger.e(javaClass.simpleName, "Failed to freeup reader resources: ", e)
                Crashlytics.log("Failed to release reader")
            }
        }

        override fun onImageAvailable(reader: ImageReader) {
            if (saveRawFile) {
                saveNextImage(rawSavers, rawReader)
            } else {
                Logger.d(javaClass.simpleName, "Skipping saving RAW file..")
                closeReader(reader)
            }
        }
    }
    /**
     * Each outcome sets cameraState and releases cameraOpenLock inside lock, so the state and
     * cameraDevice change together.
     */
    val stateCallback = object : CameraDevice.StateCallback() {
        // The disconnected device is closed and the stored reference cleared, so isCameraOpen
        // reports false afterwards.
        override fun onDisconnected(cameraDevice: CameraDevice) {
            synchronized(lock) {
                cameraState = 0
                cameraOpenLock.release()
                cameraDevice.close()
                this@CameraPresenter.cameraDevice = null
            }
        }

        @SuppressLint("SwitchIntDef")
        override fun onError(c: CameraDevice, b: Int) {
            Logger.e(javaClass.simpleName, "Received camera device error: $b")
            synchronized(lock) {
                cameraState = 0
                cameraOpenLock.release()
                // ERROR_CAMERA_SERVICE is handled as fatal: the device is closed, a toast is shown
                // and the activity finishes. Every other code keeps the device reference and
                // schedules restartCamera with its default 100 ms delay on the main looper.
                when (b) {
                    CameraDevice.StateCallback.ERROR_CAMERA_SERVICE -> {
                        Logger.e(javaClass.simpleName, "Fatal camera error $c error code $b, restarting..")
                        c.close()
                        cameraDevice = null
                        view.activity.withActivity {
                            this@CameraPresenter.toast("The camera is in use (error: $b). Please restart the app")
                            it.finish()
                        }
                    }
                    else -> {
                        Logger.e(javaClass.simpleName, "Recoverable camera error $c error code $b, restarting..")
                        restartCamera()
                    }
                }
            }
        }

        override fun onOpened(cameraDevice: CameraDevice) {
            synchronized(lock) {
                cameraState = 1
                cameraOpenLock.release()
                this@CameraPresenter.cameraDevice = cameraDevice
                // The preview session needs both the view's surface and its configuration; if
                // either is missing, no session is started here.
                if (view.isPreviewAvailable() && view.isPreviewConfigured()) {
                    view.createCameraPreviewSession(this@CameraPresenter.cameraDevice)
                }
            }
        }
    }

    /**
     * Remembers the session of the latest started capture; completion and failure callbacks from
     * any other session are logged and ignored, so they never touch the pending builders.
     */
    val captureCallback = object : CameraCaptureSession.CaptureCallback() {

        private var currentSession: CameraCaptureSession? = null

        private fun finishCaptureLocked() {
            try {
                view.finishCapture()
            } catch (e: Exception) {
                Logger.e(javaClass.simpleName, "Failed to finish capture locked", e)
            }
        }

        // A builder builds only once it has a file, a capture result and an image. This step
        // supplies the result and tries both formats, and finishCaptureLocked runs whether or not
        // either save started.
        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            if (session == currentSession) {
                // The request tag must be an Int matching the saver map keys; any other tag makes
                // this cast throw.
                val requestId = request.tag as Int
                synchronized(lock) {
                    val jpegCaptureSaver = jpegSavers[requestId]
                    val rawCaptureSaver = rawSavers[requestId]
                    // The result is attached before building. If the image has not arrived yet,
                    // the saver stays in its map until saveNextImage supplies it.
                    jpegCaptureSaver?.setCaptureResult(result)
                    rawCaptureSaver?.setCaptureResult(result)
                    Logger.d(javaClass.simpleName, "Attempting to save jpeg file..")
                    saveWithSaver(requestId, jpegCaptureSaver, jpegSavers)
                    Logger.d(javaClass.simpleName, "Attempting to save raw file..")
                    saveWithSaver(requestId, rawCaptureSaver, rawSavers)
                    finishCaptureLocked()
                }
            } else {
                Logger.w(javaClass.simpleName, "Skipping capture callback call on another session: $session")
            }
        }

        // Drops both builders for the failed request so saveNextImage cannot hand them a later
        // image, then reports the failure, which publishes a Photo with an empty path.
        override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest, failure: CaptureFailure) {
            if (session == currentSession) {
                val requestId = request.tag as Int
                synchronized(lock) {
                    jpegSavers.remove(requestId)
                    rawSavers.remove(requestId)
                    finishCaptureLocked()
                    this@CameraPresenter.onCaptureFailed("Failed to capture the requested image prior to executing the file save. CaptureFailure reason code: " + failure.reason)
                }
            } else {
                Logger.w(javaClass.simpleName, "Skipping capture callback call on another session: $session")
            }
        }

        // Records the session that the later callbacks check, and gives each builder registered
        // for this request a newly generated path: RAW_ with .dng, JPEG_ with .jpg. A format with
        // no builder in its map gets no file.
        override fun onCaptureStarted(session: CameraCaptureSession, request: CaptureRequest, timestamp: Long, frameNumber: Long) {
            try {
                currentSession = session
                val raw = File(ImageFiles.generatePath("RAW_", ".dng"))
                val jpeg = File(ImageFiles.generatePath("JPEG_", ".jpg"))

                val requestId = request.tag as Int
                var jpegCaptureSaver: ImageSaver.Builder? = null
                var rawCaptureSaver: ImageSaver.Builder? = null
                // Only the map reads are under lock; setFile then runs outside it on the fetched
                // builders.
                synchronized(lock) {
                    jpegCaptureSaver = jpegSavers[requestId]
                    rawCaptureSaver = rawSavers[requestId]
                }
                jpegCaptureSaver?.setFile(jpeg)
                rawCaptureSaver?.setFile(raw)
            } catch (e: Exception) {
                Logger.e(javaClass.simpleName, "Failed to start session", e)
            }

        }
    }

    /**
     * In case the pinch scale of 0, the assumption is that no pinch is currently under way.
     * A value between 0 and 1 represents the zoom area. Overshooting 0 or 1 results in that value
     * to be clamped.
     */
    val pinchListener: AutoFitTextureView.PinchListener =
            object : AutoFitTextureView.PinchListener() {
                // Last applied zoom fraction; onPinchBegin reports an active pinch only while it
                // is above 0.
                private var pinchScale: Float = 0f

                private fun updatePinchScale(scale: Float) {
                    pinchScale = scale

                    // Clamps to the range 0 to 1 before applying: a scale of 1.4 becomes 1.0 and
                    // -0.2 becomes 0.0.
                    if (pinchScale > 1.0f) {
                        pinchScale = 1.0f
                    } else if (pinchScale < 0.0f) {
                        pinchScale = 0.0f
                    }

                    view.setZoom(pinchScale)
                }

                override fun onPinchBegin(): Boolean {
                    return pinchScale > 0.0f
                }

                // Zoom follows the pinch only when the cached settings are not in camera mode. In
                // camera mode the zoom is reset to 0, a ZOOM_DISABLED event is sent and false is
                // returned. Any exception also yields false.
                override fun onPinch(scale: Float): Boolean {
                    return try {
                        val simpleZoom = !getCameraSettingsUseCase.cachedSettings.isCameraMode

                        if (simpleZoom) {
                            updatePinchScale(scale)
                        } else {
                            updatePinchScale(0.0f)
                            actionCameraUseCase.execute(CameraSettingsEvent(CameraSettingsEventType.ZOOM_DISABLED))
                        }

                        simpleZoom
                    } catch (e: Exception) {
                        Logger.e(javaClass.simpleName, "Failed to process pinch", e)
                        false
                    }
                }
            }
    private val orientationListener: DeviceRotationManager.RotationListener = object : DeviceRotationManager.RotationListener {
        override fun onOrientationChanged(newOrientation: Int, oldOrientation: Int) {
            Logger.d(javaClass.simpleName, "New orientation $oldOrientation -> $newOrientation")
            try {
                var value = newOrientation
                // Swaps the pairs 0 and 90, and 180 and 270, so a device orientation of 0 is
                // stored as rotation 90; any other value is stored unchanged.
                when (value) {
                    0 -> value = 90
                    90 -> value = 0
                    180 -> value = 270
                    270 -> value = 180
                }
                setRotation(value)
            } catch (e: Throwable) {
                Logger.e(javaClass.simpleName, "Failed to assign rotation. Is the presenter still alive?", e)
            }
        }
    }
    /**
     * Rotation read by getDisplayRotation; it starts at 90, the value the listener produces for
     * orientation 0.
     */
    private var rotation = 90

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        // Tracking needs both the location preference and the location permission. Otherwise
        // nothing is requested and fusedLocationClient stays uninitialized, which onPause checks
        // before stopping.
        if (userPreferencesRepository.getUserPreferences().isLocationEnabled() && AppUtils.hasPermissions(view.activity!!, arrayOf(AppUtils.locationPermission()))) {
            // Fixes arrive on this thread's looper; LocationCallbackImpl keeps the last one.
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(view.activity!!)
            locationCallback = LocationCallbackImpl(this)
            fusedLocationClient.requestLocationUpdates(LocationRequest.create(), locationCallback, Looper.myLooper())
            Logger.d(javaClass.simpleName, "Location tracking started.")
        } else {
            Logger.w(javaClass.simpleName, "Cannot track location: turned off in settings or no permission granted.")
        }
    }

    /**
     * Unregisters the same callback instance registered in startLocationUpdates; lastLocation
     * keeps the last fix received.
     */
    private fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
        Logger.d(javaClass.simpleName, "Location tracking stopped.")
    }

    /**
     * Looks up the shutter button through the view's activity; a missing activity or button ends
     * in an exception that is only logged.
     */
    private fun setShutterEnabled(enabled: Boolean) {
        try {
            view.let {
                it.activity!!.findViewById<ShuttleButtonView>(R.id.shutterButton).isEnabled = enabled
            }
        } catch (e: Exception) {
            Logger.e(javaClass.simpleName, "Failed to disable shutter", e)
        }

    }

    /**
     * Publishes a REOPEN event carrying the cached settings through actionCameraUseCase instead of
     * opening the camera here.
     */
    private fun reopenCamera() {
        actionCameraUseCase.execute(CameraSettingsEvent(CameraSettingsEventType.REOPEN, getCameraSettingsUseCase.cachedSettings))
    }

    /**
     * Builds the analytics event from the cached settings. The Dual Lens entry is the lens name in
     * dual mode, FRONT for a front lens and non_dual otherwise, and is left out when no device is
     * set. Any failure is only logged, so analytics cannot interrupt photo reporting.
     */
    private fun logPhotoTaken() {
        try {
            val settings = getCameraSettingsUseCase.cachedSettings
            val event = mutableMapOf<String, String>()

            event["Moment Lens"] = settings.lens.toString()

            if (settings.device != null) {
                event["Dual Lens"] = if (settings.device!!.isDualMode()) {
                    settings.device!!.lensName
                } else {
                    if (settings.device!!.isFrontLens()) Device.Lens.FRONT.toString() else "non_dual"
                }
            }

            event["All adj ctrls in auto mode"] = if (settings.isAllAuto()) "auto_exposed" else "manually_exposed"
            event["Flash"] = settings.flashMode.toString()
            event["Guides"] = settings.gridMode.toString()
            event["Temp ctrl in auto mode"] = if (settings.isSettingAuto("WB")) "Yes" else "No"
            event["Exposure ctrl in auto mode"] = if (settings.isSettingAuto("EV")) "Yes" else "No"
            event["ISO and SS ctrl in auto mode"] = if (settings.isSettingAuto("ISO")) "Yes" else "No"
            event["Focus ctrl in auto mode"] = if (settings.isSettingAuto("F")) "Yes" else "No"

            track(PhotoTakenTrackerAction(event))
        } catch (e: Exception) {
            Logger.e(javaClass.simpleName, "Failed to log photo taken analytics: ", e)
        }

    }

    /**
     * Creates a new background thread and handler under lock on each call. The histogram thread is
     * started only if none exists; clearHistogramThread is what lets a later call start it again.
     */
    private fun startBackgroundThread() {
        synchronized(lock) {
            backgroundThread = HandlerThread("CameraBackground")
            backgroundThread?.let {
                it.start()
                backgroundHandler = Handler(it.looper)
                Logger.d(javaClass.simpleName, "Started background thread")
            }
        }

        if (histogramThread == null) {
            startHistogramThread()
        }
    }

    /**
     * Not guarded by lock; its only caller is startBackgroundThread.
     */
    private fun startHistogramThread() {
        histogramThread = HandlerThread("HistogramBackground")
        histogramThread?.start()
        histogramHandler = Handler(histogramThread!!.looper)
    }

    /**
     * quitSafely lets already queued messages run before the looper stops, and join waits for the
     * thread to end before the handler is cleared. The join runs outside the lock, which those
     * queued callbacks take too.
     */
    private fun stopBackgroundThread() {
        try {
            synchronized(lock) {
                backgroundThread?.quitSafely()
            }
            backgroundThread?.join()
            synchronized(lock) {
                backgroundThread = null
                backgroundHandler = null
            }
            Logger.d(javaClass.simpleName, "Stopped background thread")
        } catch (e: InterruptedException) {
            Logger.e(javaClass.simpleName, "Failed to stop background thread: ", e)
        }

    }

    /**
     * False when no device is set in the cached settings.
     */
    private fun isDualLensActive(): Boolean {
        return getCameraSettingsUseCase.cachedSettings.device?.hasDualCamera() ?: false
    }

    /**
     * Used by getDisplayRotation only for cameras that are not front-facing.
     */
    private fun isRotated270(): Boolean {
        return 270 == view.getSensorOrientation()
    }

    /**
     * Each preview frame is acquired. Only the frame that pushes histogramFrameCount past 15, the
     * 16th since the last reset, goes to histogramUseCase on the serial executor, which keeps
     * histogram work in order. Every other frame is closed on the thread pool so its buffer
     * returns to the reader.
     */
    val saveListener: ImageReader.OnImageAvailableListener
        get() = object : ImageReader.OnImageAvailableListener {
            override fun onImageAvailable(imageReader: ImageReader) {
                try {
                    histogramFrameCount += 1

                    val image = imageReader.acquireNextImage()
                    if (histogramFrameCount > 15 && image != null) {
                        histogramFrameCount = 0
                        AsyncTask.SERIAL_EXECUTOR.execute { histogramUseCase.execute(image) }
                    } else {
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(ImageCloser(image))
                    }
                } catch (e: Exception) {
                    Logger.e(javaClass.simpleName, "Failed: " + e.message)
                }
            }
        }

    /**
     * A null saver does nothing. A null build result means the builder is incomplete, so the entry
     * stays until a later image or capture result completes it. A complete one writes its file off
     * the main thread.
     */
    private fun saveWithSaver(requestId: Int, saver: ImageSaver.Builder?, savers: TreeMap<Int, ImageSaver.Builder>) {
        if (saver == null)
            return
        val found = saver.build(this@CameraPresenter)
        if (found != null) {
            // Removed before dispatch, so saveNextImage and onCaptureCompleted cannot build the
            // same request twice.
            savers.remove(requestId)
            AsyncTask.THREAD_POOL_EXECUTOR.execute(found)
        } else {
            Logger.w(javaClass.simpleName, "WARNING: saver not ready, skipping saving image for saver: $found")
        }
    }

    private fun onImageSaved(saver: ImageSaver) {
    }

    /**
     * Pairs the next image from the reader with the oldest pending builder of that format, all
     * under lock.
     */
    private fun saveNextImage(savers: TreeMap<Int, ImageSaver.Builder>, reader: RefCounted<ImageReader>?) {
        synchronized(lock) {
            // An image that no pending capture waits for, such as one whose capture failed, is
            // dropped, so that it is not paired with a later capture.
            val oldest = savers.firstEntry()
            if (oldest == null) {
                reader?.peek()?.acquireNextImage()?.close()
                return
            }
            val saver = oldest.value
            // acquire returns null once the reader has been closed, and builders that no longer
            // validate are then dropped. filter copies the entries first, so removing from savers
            // does not disturb the iteration.
            if (reader?.acquire() == null) {
                Logger.e(javaClass.simpleName, "Paused the activity before we could save the image, ImageReader already closed.")
                savers.filter { !it.value.validate() }.forEach {
                    savers.remove(it.key)
                }
                return
            }
            val image: Image
            // acquireNextImage throws IllegalStateException when the reader already has its
            // maximum number of images open; the reference taken above is then closed and the
            // oldest request dropped.
            try {
                image = reader.peek().acquireNextImage()
            } catch (e: IllegalStateException) {
                Logger.e(javaClass.simpleName, "Too many images queued for saving, dropping image for request: " + oldest.key)
                reader.close()
                savers.remove(oldest.key)
                return
            }

            // The saver takes the acquired reader reference along with the image; if the capture
            // result has not arrived yet, saveWithSaver leaves the saver pending for
            // onCaptureCompleted.
            saver.setReaderHolder(reader).setImage(image)
            saveWithSaver(oldest.key, saver, savers)
        }
    }

    /**
     * Hands the tap coordinates and the cached settings to TapFocusAction through withActivity;
     * any error is logged and the tap is ignored.
     */
    fun focusOnTap(x: Float, y: Float) {
        val settings = getCameraSettingsUseCase.cachedSettings

        try {
            view.activity.withActivity(TapFocusAction(settings, this, x, y))
        } catch (e: Throwable) {
            Logger.e(javaClass.simpleName, "Failed to focus manually on tap: ", e)
        }

    }

    fun setRotation(rotation: Int) {
        this.rotation = rotation
    }

    fun getRotation(): Int {
        return rotation
    }

    /**
     * Sets up each control in the view, then rewrites the min and max of every cached setting
     * except F from the camera characteristics; WB, and keys without a case below, keep their
     * configured range.
     */
    fun configureCharacteristics(cameraCharacteristics: CameraCharacteristics) {
        Logger.d(javaClass.simpleName, "Samsung: " + AppUtils.isSamsung())
        Logger.d(javaClass.simpleName, "Qualcomm: " + AppUtils.isQualcomm())
        Logger.d(javaClass.simpleName, "Cores Qty: " + AppUtils.coresCount)

        view.setupIsoControl()
        view.setupShutterControl()
        view.setupExposureControl()
        view.setupFocusControl()
        view.setupWhiteBalanceControl()
        view.setupFlashControl()
        view.setupGuidesControl()
        view.setupLensControl()

        for (setting in getCameraSettingsUseCase.cachedSettings.getSettings().filter { it.key != "F" }) {
            var min = setting.minValue
            var max = setting.maxValue

            when (setting.key) {
                "WB" ->
                    // the white balance range is kept as configured
                    Unit
                "S" -> if (cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE) != null) {
                    // shutter speeds are reported as inverse fractions of a second
                    val nano = 1_000_000_000f
                    // The exposure time range is in nanoseconds and is inverted, so the longest
                    // exposure gives min: a range of 100000 to 1000000000 ns yields min 1 and max
                    // 10000, truncated to whole numbers.
                    min = (nano / cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)!!.upper).toInt().toFloat()
                    max = (nano / cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)!!.lower).toInt().toFloat()
                }
                "EV" -> {
                    // EV and ISO each take a bound from the hardware range only when that range is
                    // present; a missing range leaves the configured bound.
                    cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)?.lower?.let { min = it.toFloat() }
                    cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)?.upper?.let { max = it.toFloat() }
                }
                "ISO" -> {
                    cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)?.lower?.let { min = it.toFloat() }
                    cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)?.upper?.let { max = it.toFloat() }
                }
            }

            getCameraSettingsUseCase.cachedSettings.setSettingValue(setting.key, min, max)
        }
    }

    /**
     * Restores the location that onSaveState stored under the Location key; it may be null.
     */
    override fun onCreate(savedInstanceState: Bundle) {
        super.onCreate(savedInstanceState)
        lastLocation = savedInstanceState.getParcelable("Location")
    }

    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        outState.putParcelable("Location", lastLocation)
    }

    fun onSettingsChangedByHardware(settingsChangedByHardware: HardwareSettingChange) {
        val result = settingsChangedByHardware.totalCaptureResult
        if (result != null) {
            // A value the result does not carry, as on devices without manual sensor control,
            // keeps the last one; colour gains may be null.
            sensorSensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY) ?: sensorSensitivity
            exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME) ?: exposureTime
            exposureCompensation = result.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION) ?: exposureCompensation
            colorCorrectionGains = result.get(CaptureResult.COLOR_CORRECTION_GAINS)
            // A change without a capture result updates nothing and is not forwarded.
            captureTakenUseCase.execute(settingsChangedByHardware)
        }
    }

    override fun onResume() {
        super.onResume()
        startLocationUpdates()
    }

    override fun onPause() {
        super.onPause()
        // fusedLocationClient is lateinit and assigned only when tracking started, so stopping is
        // skipped otherwise.
        if (::fusedLocationClient.isInitialized) stopLocationUpdates()
    }

    fun applySettings(settings: CameraSettings?) {
        // shows the flash mode of the given settings
        settings?.let {
            view.setFlashMode(it.flashMode.ordinal)
        }
    }

    /**
     * The three subscriptions go into disposableList rather than being held here; the photo
     * subscription uses a consumer that does nothing.
     */
    override fun bindDisposables(disposableList: MutableList<Disposable>) {
        disposableList.add(nextDualLensModeUseCase.subscribe(dualLensConsumer))
        disposableList.add(photoTakenUseCase.subscribe(photoConsumer))
        disposableList.add(actionCameraUseCase.subscribe(commandConsumer))
    }

    override fun registerUseCases() {
        super.registerUseCases()
        // Paired with the removal in disposeUseCases, which happens before the base teardown.
        deviceRotationManager.addListener(orientationListener)
    }

    override fun disposeUseCases() {
        deviceRotationManager.removeListener(orientationListener)
        super.disposeUseCases()
    }

    /**
     * Stores the detected cameras as the cached device, then runs the settings load with a null
     * argument.
     */
    fun onCamerasDetected(cameras: List<CameraInfo>) {
        Logger.d(javaClass.simpleName, "Detected " + cameras.size + " cameras.")
        Logger.d(javaClass.simpleName, cameras.toString())
        getCameraSettingsUseCase.cachedSettings.setDevice(Device(cameras))

        getCameraSettingsUseCase.execute(null)
    }

    /**
     * An open failure ends the screen: after the toast, ActivityFinisher finishes the activity
     * unless it is already finishing.
     */
    fun onCameraOpenFailed(camera2ApiException: Exception) {
        Logger.e(javaClass.simpleName, "FATAL: Failed to open camera", camera2ApiException)
        toast("Camera is already being used or is not available: " + camera2ApiException.localizedMessage)
        view.activity.withActivity(ActivityFinisher)
    }

    /**
     * Restarts at once, without the delay, when the lens switch leaves one camera or none; with
     * two or more cameras nothing is restarted.
     */
    private fun restartIfSingleCamera(cameras: List<CameraInfo>) {
        if (cameras.size <= 1) {
            restartCamera(false)
        }
    }

    /**
     * Publishes a Photo with an empty path, which postPhotoTaken treats as no photo for analytics.
     */
    fun onCaptureFailed(error: String) {
        Logger.e(javaClass.simpleName, "Capture failed! $error")
        postPhotoTaken("")
    }

    /**
     * Reopening goes through a REOPEN event; the shutter is re-enabled only if the button is found
     * in the activity.
     */
    fun onPreviewReady() {
        Logger.d(javaClass.simpleName, "Preview ready, configuring camera")
        reopenCamera()

        if (view.activity!!.findViewById<ShuttleButtonView>(R.id.shutterButton) != null) {
            view.activity!!.findViewById<ShuttleButtonView>(R.id.shutterButton).isEnabled = true
        }
    }

    /**
     * Disables the shutter and retries through a restart delayed by 100 ms.
     */
    fun onPreviewNotReady() {
        Logger.d(javaClass.simpleName, "Preview not ready, retry")
        setShutterEnabled(false)
        restartCamera(true)
    }

    /**
     * With delayed true, the restart is posted to the main looper 100 ms later; otherwise it runs
     * on the calling thread. A failure inside the restart shows a long toast and finishes the
     * activity, while a failure in scheduling it is logged, sent to Crashlytics and shown as a
     * toast.
     */
    fun restartCamera(delayed: Boolean = true) {
        try {
            val restart: () -> Unit = {
                try {
                    view.restartCamera()
                } catch (e: Throwable) {
                    Logger.e(javaClass.simpleName, "Failed to restart camera!", e)
                    toast("Unfortunately, your device camera has experienced a terminal error: "
                            + e.localizedMessage
                            + "\n Please restart the app and contact help@camera-support.example if issue persists.", 1)
                    view.activity?.finish()
                }
            }
            if (delayed) {
                mainHandler.postDelayed(CallbackRunnable(restart), 100L)
            } else {
                restart()
            }
        } catch (e: Exception) {
            Logger.e(javaClass.simpleName, "Failed to restart camera!", e)
            Crashlytics.logException(e)
            toast("Camera experienced a terminal error.")
        }
    }

    /**
     * The background thread starts before the camera opens, and the first of the device's current
     * cameras is opened; a missing device throws from the non-null assertion.
     */
    fun startCapture() {
        startBackgroundThread()
        val device = getCameraSettingsUseCase.cachedSettings.device?.currentCameras!!
        val mainCameraId = device.get(0).cameraId
        view.openCamera(mainCameraId)
    }

    /**
     * The camera is closed before the background thread is stopped and joined.
     */
    fun releaseCamera() {
        view.closeCamera()
        stopBackgroundThread()
    }

    fun resetSettings() {
        resetSettingsUseCase.execute(null)
    }

    /**
     * Requires both the histogram preference and a device that reports a dual camera.
     */
    fun isHistogramAvailable(): Boolean {
        return userPreferencesRepository.getUserPreferences().isHistogramEnabled() && isDualLensActive()
    }

    /**
     * Returns null while the location preference is off, even if a location is stored.
     */
    fun currentLocation(): Location? {
        return if (userPreferencesRepository.getUserPreferences().isLocationEnabled()) lastLocation else null
    }

    fun showHistogram() {
        actionCameraUseCase.execute(CameraSettingsEvent(CameraSettingsEventType.SHOW_HISTOGRAM, getCameraSettingsUseCase.cachedSettings))
    }

    /**
     * Unlike stopBackgroundThread, this does not join, so queued histogram work may still run
     * after the fields are cleared.
     */
    fun clearHistogramThread() {
        histogramThread?.quitSafely()
        histogramThread = null
        histogramHandler = null
    }

    /**
     * Front cameras swap 90 and 270. Back cameras whose sensor orientation is 270 add 180 modulo
     * 360, so 90 becomes 270 and 180 becomes 0. Other back cameras, and values outside the four
     * quarters, return the stored rotation.
     */
    fun getDisplayRotation(): Int {
        val rotation = this.rotation
        val output: Int = if (view.isFrontFacing()) {
            when (rotation) {
                90 -> 270
                270 -> 90
                else -> rotation
            }
        } else
            if (isRotated270())
                when (rotation) {
                    0 -> 180
                    90 -> 270
                    180 -> 0
                    270 -> 90
                    else -> rotation
                }
            else
                rotation

        return output
    }

    override fun onViewReady() {
        // get the list of cameras available
        view.loadCameraList()
    }

    fun isCameraReady(): Boolean {
        return 2 == cameraState
    }

    fun isCameraOpen(): Boolean {
        return cameraDevice != null
    }

    /**
     * The lens value's name with underscores turned into spaces, so A_B reads A B.
     */
    fun getExternalLensName(): String {
        val lens = getCameraSettingsUseCase.cachedSettings.lens
        return lens.toString().replace("_", " ")
    }

    fun onPictureSaved(path: String) {
        Logger.d(javaClass.simpleName, "Picture saved: $path")
        // Once scanned, the path goes to postPhotoTaken; a non-empty path is what logs the photo-taken
        // analytics.
        MediaScanner.scanFiles(view.activity,
                arrayOf(path),
                null,
                Runnable { postPhotoTaken(path) })
    }

    /**
     * A failed save still publishes a Photo, with an empty path, so the photo stream gets an event
     * for the attempt.
     */
    fun onSaveFailed(path: String, e: Exception) {
        Logger.e(javaClass.simpleName, "Failed to save image $path", e)
        postPhotoTaken("")
    }

    /**
     * A non-empty path first logs the analytics event; every path, empty or not, is then published
     * as a Photo. A CameraException from publishing is only printed.
     */
    private fun postPhotoTaken(path: String) {
        try {
            if ("" != path) {
                logPhotoTaken()
            }
            photoTakenUseCase.execute(Photo(path))
        } catch (e: CameraException) {
            e.printStackTrace()
        }

    }

    /**
     * One main-looper handler shared by all presenters, used for delayed restarts.
     */
    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Set together with fusedLocationClient when tracking starts, and passed back to it when
     * tracking stops.
     */
    private var locationCallback: LocationCallbackImpl? = null

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Written by LocationCallbackImpl, restored and saved with the instance state, and read
     * through currentLocation.
     */
    internal var lastLocation: Location? = null

    private val dualLensConsumer = object : Consumer<Device> {
        override fun accept(device: Device) {
            restartIfSingleCamera(device.currentCameras)
        }
    }
    private val photoConsumer: Consumer<Photo> = NoOpConsumer
    /**
     * On a FORMAT event, an active pinch zoom is reset through onPinch(0f); other event types are
     * ignored.
     */
    private val commandConsumer = object : Consumer<CameraSettingsEvent> {
        override fun accept(event: CameraSettingsEvent) {
            when (event.type) {
                CameraSettingsEventType.FORMAT -> if (pinchListener.onPinchBegin()) {
                    pinchListener.onPinch(0f)
                }
                else -> {
                }
            }
        }
    }

}
