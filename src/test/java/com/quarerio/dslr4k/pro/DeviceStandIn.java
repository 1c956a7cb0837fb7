/*
 * Drives the app in Robolectric by taking the device's side of each exchange. Custom shadows
 * record what the app asks of a camera session, answer every media scan, and give the app's image
 * readers chosen bytes. The static helpers start the app, grant permissions, run its loopers, and
 * deliver presses, captures, frames and locations. Shadow state is static and shared across runs;
 * launch clears the camera session's part. The usual order is startCameraScreen, then takePhoto or
 * deliverStillCapture, with idleCamera or await between steps.
 */
package com.quarerio.dslr4k.pro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.RggbChannelVector;
import android.location.Location;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.media.ExifInterface;
import android.util.Range;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.quarerio.dslr4k.pro.base.storage.PaperStorage;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings;
import com.quarerio.dslr4k.pro.data.settings.CameraSettingsRepository;
import com.quarerio.dslr4k.pro.feature.MainActivity;
import com.quarerio.dslr4k.pro.feature.camera.CameraPreviewContainerFragment;
import com.quarerio.dslr4k.pro.feature.camera2.CameraPresenter;
import com.quarerio.dslr4k.pro.feature.camera2.CameraPreviewFragment;
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.provider.AlbumLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCaptureResult;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowTotalCaptureResult;

/**
 * Plays the device's part for the tests: the camera (ShadowCameraManager opens it, but delivers no
 * capture results or frames), the display surface, the touch screen, location and the media
 * scanner. Everything else runs through the app's own code.
 */
public final class DeviceStandIn {

    private DeviceStandIn() {
    }

    /**
     * The frame bytes the next images of the app's readers carry.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class FrameImage extends ShadowImageReader.ShadowSurfaceImage {
        /**
         * Shared by every image of every reader. deliverStillCapture sets it before posting a
         * frame, and it starts empty.
         */
        public static volatile byte[] bytes = new byte[0];

        @Implementation
        protected Image.Plane[] getPlanes() {
            // Wrapped once per getPlanes call, so repeated getBuffer calls on that plane share one
            // read position. rowStride 0 and pixelStride 1 are fixed whatever the bytes hold.
            final ByteBuffer buffer = ByteBuffer.wrap(bytes);
            return new Image.Plane[]{new Image.Plane() {
                @Override
                public int getRowStride() {
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            }};
        }
    }

    /**
     * The camera's side of a session: it keeps the requests it is given.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class CameraSession extends ShadowCameraCaptureSessionImpl {
        /**
         * Holds only the latest repeating request. Its callback and handler are dropped, so no
         * results ever come back for it.
         */
        public static volatile CaptureRequest repeating;
        /**
         * captures and callbacks grow together, so the same index names a request and its
         * callback. Copy-on-write lists let a caller iterate while another thread appends, without
         * ConcurrentModificationException.
         */
        public static final List<CaptureRequest> captures = new CopyOnWriteArrayList<>();
        public static final List<CameraCaptureSession.CaptureCallback> callbacks = new CopyOnWriteArrayList<>();
        /**
         * The last real session that received a request, passed back to callbacks in
         * deliverStillCapture.
         */
        public static volatile CameraCaptureSession session;
        @RealObject
        private CameraCaptureSession realSession;

        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            repeating = request;
            session = realSession;
            // Returns 1 as the sequence id. The session never answers on its own; results arrive
            // only through deliverStillCapture.
            return 1;
        }

        @Implementation
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            captures.add(request);
            callbacks.add(callback);
            session = realSession;
            return 1;
        }
    }

    /**
     * The system's media scanner: every scan completes.
     */
    @Implements(MediaScannerConnection.class)
    public static class CompletingMediaScanner extends ShadowMediaScannerConnection {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // The base shadow runs first, then each path is reported complete synchronously with a
            // file uri, so a caller counting completions finishes before scanFile returns. A null
            // callback is skipped.
            ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
            for (String path : paths) {
                if (callback != null) {
                    callback.onScanCompleted(path, Uri.fromFile(new File(path)));
                }
            }
        }
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants at the application level, so the app's own permission checks pass without a
        // request being answered.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * A camera with manual sensor, RAW and manual white balance, 4000x3000.
     */
    public static void addCamera(String id, int facing) {
        // Builds the characteristics through Robolectric's shadow and registers them under id.
        // Limits: sensitivity 100 to 3200, exposure 100 µs to 1 s (in nanoseconds), compensation
        // −6 to 6 steps, digital zoom up to 4x, sensor orientation 90 degrees.
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{
                CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE,
                CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR,
                CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_POST_PROCESSING,
                CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW});
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        shadow.set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, new Range<>(100, 3200));
        shadow.set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, new Range<>(100_000L, 1_000_000_000L));
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-6, 6));
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE, 0.5f);
        shadow.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
        shadowOf(manager).addCamera(id, characteristics);
    }

    /**
     * Starts the app from its launcher the way Android would, on a device with the given cameras
     * (back camera "0" when none), grants what the camera screen asks for, and brings the live
     * preview up.
     */
    public static ActivityController<MainActivity> startCameraScreen() {
        // Launch comes first so the camera screen's permission request exists to be answered, then
        // the surface arrives and brings the preview up.
        ActivityController<MainActivity> main = launch();
        grantRequestedPermissions(main.get());
        showSurface(main.get());
        return main;
    }

    /**
     * The app from its launcher up to the camera screen, which asks for its permissions; location
     * was allowed before, in the settings.
     */
    public static ActivityController<MainActivity> launch() {
        // The CameraSession lists are static and outlive earlier launches. Clearing them means
        // index lookups such as deliverStillCapture's see only this launch's requests.
        CameraSession.repeating = null;
        CameraSession.captures.clear();
        CameraSession.callbacks.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        try {
            // A camera registered earlier with addCamera is kept; camera "0" is added only when
            // the list is empty.
            if (manager.getCameraIdList().length == 0) {
                addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
            }
        } catch (Exception e) {
            // getCameraIdList can throw CameraAccessException, which is turned into a test
            // failure.
            throw new AssertionError(e);
        }
        Activity splash = Robolectric.buildActivity(com.quarerio.dslr4k.pro.feature.SplashActivity.class).setup().get();
        // Advances the main looper 200 ms, so work the splash posted within that time runs before
        // its started intent is read.
        idleMain(200);
        // MainActivity is built from the intent the splash started, so the app's own launch intent
        // is used; setup takes it through resume to visible.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /**
     * The user allows what the app asked for, and Android hands the answer to the activity.
     */
    public static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return; // the app already holds what it needs
        }
        // Granted in the shadow application first, so checks made while handling the result
        // already see the permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // every result PERMISSION_GRANTED (0)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    /**
     * The display hands the preview its surface, and the camera threads run until the preview
     * session is up.
     */
    public static void showSurface(MainActivity activity) {
        // Pending main-looper work runs first, so the view finder and its surface listener are in
        // place.
        idleMain(0);
        TextureView texture = activity.findViewById(R.id.viewFinder);
        // Calls the app's listener directly with a 1080x1440 surface; a null listener here throws
        // NullPointerException.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 1080, 1440);
        idleCamera(activity);
    }

    public static CameraPreviewFragment preview(Activity activity) {
        // The casts assume the camera screen shows a CameraPreviewContainerFragment; any other
        // fragment throws ClassCastException.
        CameraPreviewContainerFragment container = (CameraPreviewContainerFragment) ((MainActivity) activity).mainFragment;
        return container.cameraPreviewFragment;
    }

    public static CameraPresenter presenter(Activity activity) {
        return (CameraPresenter) preview(activity).presenter;
    }

    /**
     * Runs the camera and main threads until both are idle.
     */
    public static void idleCamera(Activity activity) {
        // Five rounds are run because work on one looper can post to another. Handlers are fetched
        // again each round, since they may exist only after earlier work has run.
        for (int i = 0; i < 5; i++) {
            CameraPresenter presenter = presenter(activity);
            Handler background = presenter.getBackgroundHandler();
            if (background != null) {
                shadowOf(background.getLooper()).idle();
            }
            Handler histogram = presenter.getHistogramHandler();
            if (histogram != null) {
                shadowOf(histogram.getLooper()).idle();
            }
            idleMain(0);
        }
    }

    public static void idleMain(long millis) {
        // Advances the main looper clock by millis and runs whatever comes due; 0 runs only what
        // is due now.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Waits for work on the app's own threads, running the main looper meanwhile.
     */
    public static void await(Callable<Boolean> condition) {
        // The deadline is 10 s of wall-clock time, because the awaited work runs on real threads.
        long deadline = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("condition not reached in time");
                }
                // Each pass gives 16 ms of main-looper time, about one display frame, then 10 ms
                // of real sleep so other threads can progress.
                idleMain(16);
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            // Rethrown as is so the timeout message stays unwrapped; exceptions from the condition
            // become AssertionError.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The camera settings as stored now (a new storage reader each time, so nothing cached).
     */
    public static CameraSettings storedSettings() {
        return new CameraSettingsRepository(new PaperStorage(RuntimeEnvironment.getApplication())).getCameraSettings();
    }

    /**
     * A finger on the view, with frames of the display drawn while it is held and after.
     */
    public static void press(View view, int framesHeld) {
        // Both events share one down time, the up comes 50 ms after the down, and both land at the
        // view's centre.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        drawFrames(view, framesHeld);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        drawFrames(view, 5);
    }

    public static void drawFrames(View view, int frames) {
        // The bitmap is at least 1x1 because Bitmap.createBitmap throws for zero width or height,
        // which a view not yet laid out would have.
        Canvas canvas = new Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < frames; i++) {
            view.draw(canvas);
        }
    }

    /**
     * The still capture requests the camera was given.
     */
    public static List<CaptureRequest> stillCaptures() {
        List<CaptureRequest> stills = new ArrayList<>();
        for (CaptureRequest request : CameraSession.captures) {
            // Still requests are recognised by an Integer tag; all other requests are left out.
            if (request.getTag() instanceof Integer) {
                stills.add(request);
            }
        }
        return stills;
    }

    public static void deliverStillCapture(Activity activity, boolean flashOn) throws Exception {
        deliverStillCapture(activity, stillCaptureResult(flashOn));
    }

    /**
     * The sensor's part of the last still capture: the capture starts, the frame reaches the
     * readers the request targets, and the given result comes back.
     */
    public static void deliverStillCapture(Activity activity, TotalCaptureResult result) throws Exception {
        CameraPresenter presenter = presenter(activity);
        // Uses the last recorded capture and its callback; with none recorded, get(-1) throws.
        int index = CameraSession.captures.size() - 1;
        CaptureRequest request = CameraSession.captures.get(index);
        CameraCaptureSession.CaptureCallback callback = CameraSession.callbacks.get(index);
        CameraCaptureSession session = CameraSession.session;
        // The request's Integer tag is passed as the frame number, so a request without one fails
        // the cast.
        callback.onCaptureStarted(session, request, 0L, (Integer) request.getTag());
        // Set before posting, so the images the readers acquire carry this JPEG.
        FrameImage.bytes = jpegBytes();
        postFrame(presenter.getJpegReader().peek());
        // The RAW reader gets a frame only when the presenter is set to save RAW files.
        if (presenter.getSaveRawFile()) {
            postFrame(presenter.getRawReader().peek());
        }
        // Lets the readers' listeners and the main thread handle the frames before
        // onCaptureCompleted delivers the result.
        idleCamera(activity);
        callback.onCaptureCompleted(session, request, result);
    }

    /**
     * What the camera reports for a still capture: ISO 400, 1/125 s, focus at 2 diopters, and
     * the given flash state.
     */
    public static TotalCaptureResult stillCaptureResult(boolean flashOn) {
        TotalCaptureResult result = ShadowTotalCaptureResult.newTotalCaptureResult();
        ShadowCaptureResult shadowResult = Shadow.extract(result);
        // The flash state travels in the AE mode: ALWAYS_FLASH when flashOn, ON otherwise, while
        // FLASH_MODE stays OFF either way.
        shadowResult.set(CaptureResult.CONTROL_AE_MODE, flashOn ? CaptureResult.CONTROL_AE_MODE_ON_ALWAYS_FLASH : CaptureResult.CONTROL_AE_MODE_ON);
        shadowResult.set(CaptureResult.FLASH_MODE, CaptureResult.FLASH_MODE_OFF);
        shadowResult.set(CaptureResult.SENSOR_SENSITIVITY, 400);
        // 8_000_000 ns is 8 ms, which is 1/125 s.
        shadowResult.set(CaptureResult.SENSOR_EXPOSURE_TIME, 8_000_000L);
        shadowResult.set(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION, 0);
        shadowResult.set(CaptureResult.LENS_APERTURE, 1.8f);
        shadowResult.set(CaptureResult.LENS_FOCUS_DISTANCE, 2f);
        // White-balance gains in R, G-even, G-odd, B order: red 2, both greens 1, blue 1.5.
        shadowResult.set(CaptureResult.COLOR_CORRECTION_GAINS, new RggbChannelVector(2f, 1f, 1f, 1.5f));
        return result;
    }

    /**
     * A photo taken as the user takes it, with the camera's part played; returns once it is on
     * the gallery button.
     */
    public static void takePhoto(Activity activity, boolean flashOn) throws Exception {
        takePhoto(activity, stillCaptureResult(flashOn));
    }

    public static void takePhoto(Activity activity, TotalCaptureResult result) throws Exception {
        // Counted before the press, so the wait below can tell the new photo from earlier ones.
        int photos = describedPhotos();
        // The shutter is held for three drawn frames, then released.
        press(activity.findViewById(R.id.shutterButton), 3);
        // Lets the shutter's posted work issue the still request before deliverStillCapture
        // answers it.
        idleMain(0);
        deliverStillCapture(activity, result);
        // Waits for one more described photo rather than one more file, since a file can exist
        // before its description is written. It also waits for the gallery button to be enabled.
        await(() -> describedPhotos() > photos && activity.findViewById(R.id.galleryButtonPreview).isEnabled());
    }

    /**
     * Photos in the folder whose description the app has written.
     */
    public static int describedPhotos() throws Exception {
        int count = 0;
        // listFiles returns null for an unreadable folder, which throws here. Every file is opened
        // as EXIF, not only photos.
        for (File photo : AlbumLoader.getDirectory().listFiles()) {
            if (new ExifInterface(photo.getPath()).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION) != null) {
                count++;
            }
        }
        return count;
    }

    public static void postFrame(ImageReader reader) {
        // Locking and posting a canvas queues one image on the reader. What is drawn doesn't
        // matter, since FrameImage supplies the plane bytes.
        Canvas canvas = reader.getSurface().lockCanvas(null);
        reader.getSurface().unlockCanvasAndPost(canvas);
    }



    /**
     * A small real JPEG, as the sensor's encoder would give it.
     */
    public static byte[] jpegBytes() throws Exception {
        // A 64x48 gradient encoded by ImageIO on the JVM, so the bytes form a decodable JPEG.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D scene = image.createGraphics();
        scene.setPaint(new java.awt.GradientPaint(0, 0, java.awt.Color.ORANGE, 64, 48, java.awt.Color.BLUE));
        scene.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * The fused location provider's part: a fix reaches the app's own callback.
     */
    public static void deliverLocation(Activity activity, double latitude, double longitude) throws Exception {
        // Reads CameraPresenter's private locationCallback by reflection; renaming the field makes
        // getDeclaredField throw NoSuchFieldException.
        Field field = CameraPresenter.class.getDeclaredField("locationCallback");
        field.setAccessible(true);
        // The location is handed to the app's callback on the calling thread, with no location
        // provider involved.
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        ((LocationCallback) field.get(presenter(activity))).onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }
}
