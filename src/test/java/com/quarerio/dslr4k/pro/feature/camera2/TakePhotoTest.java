/*
 * Robolectric tests of taking photos. The shutter sends one still capture, and delivering its
 * result writes a JPEG into AlbumLoader's directory with an EXIF description and a gallery
 * thumbnail. Further tests cover the delay timer, GPS location in the capture request, and a
 * failed capture that must not block the next shot. The file counts through photos() assume the
 * directory starts empty, and capture requests are read back through
 * DeviceStandIn.stillCaptures().
 */
package com.quarerio.dslr4k.pro.feature.camera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.location.Location;
import android.support.media.ExifInterface;
import android.view.View;
import android.widget.ImageView;

import com.quarerio.dslr4k.pro.DeviceStandIn;
import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.base.storage.PaperStorage;
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository;
import com.quarerio.dslr4k.pro.feature.MainActivity;
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.provider.AlbumLoader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {

    private static File[] photos() {
        // File.listFiles returns null rather than an empty array when the directory is absent, so
        // the length checks rely on it existing.
        return AlbumLoader.getDirectory().listFiles();
    }

    @Test
    public void shutterWritesTheJpegWithItsDescriptionAndShowsItsThumbnail() throws Exception {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        DeviceStandIn.press(activity.findViewById(R.id.shutterButton), 3);
        DeviceStandIn.idleMain(0);
        // Pressing the shutter must queue exactly one still capture before any result is
        // delivered.
        assertEquals(1, DeviceStandIn.stillCaptures().size());

        DeviceStandIn.deliverStillCapture(activity, true);
        // The file and its EXIF description are polled together, so a file seen before its
        // description is set does not end the wait.
        DeviceStandIn.await(() -> photos().length == 1 && new ExifInterface(photos()[0].getPath())
                .getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION) != null);
        File photo = photos()[0];
        // The name must be JPEG_, eight digits, an underscore, six digits, a dot, three digits and
        // .jpg, as in JPEG_12345678_123456.789.jpg.
        assertTrue(photo.getName().matches("JPEG_\\d{8}_\\d{6}\\.\\d{3}\\.jpg"));
        // The description is semicolon-separated key=value pairs and must match exactly: flash On
        // and lens NO LENS.
        assertEquals("FLASH=On;MOMENT_LENS=NO LENS",
                new ExifInterface(photo.getPath()).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION));
        ImageView gallery = activity.findViewById(R.id.galleryButtonPreview);
        // The gallery button is polled until it holds a real bitmap, and must then be enabled.
        DeviceStandIn.await(() -> gallery.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) gallery.getDrawable()).getBitmap() != null);
        assertTrue(gallery.isEnabled());
    }

    @Test
    public void theTimerHoldsTheShotUntilItsSweepEnds() throws Exception {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        activity.findViewById(R.id.delayButton).performClick();
        DeviceStandIn.idleMain(0);
        View shutter = activity.findViewById(R.id.shutterButton);
        DeviceStandIn.press(shutter, 3);
        // 3 s is a 360 degree sweep of 3.33 degrees a frame, about 108 frames.
        DeviceStandIn.drawFrames(shutter, 100);
        // 100 frames stay short of about 108, so no capture is allowed yet. 20 more bring the
        // total to 120, past the sweep's end, and exactly one capture must follow.
        DeviceStandIn.idleMain(0);
        assertTrue(DeviceStandIn.stillCaptures().isEmpty());
        DeviceStandIn.drawFrames(shutter, 20);
        DeviceStandIn.idleMain(0);
        assertEquals(1, DeviceStandIn.stillCaptures().size());
    }

    @Test
    public void withLocationEnabledThePhotoCarriesTheLastFix() throws Exception {
        // Location is enabled in stored preferences before the screen starts. A fix at 48.8584,
        // 2.2945 is delivered before the shutter, and the first still capture's JPEG_GPS_LOCATION
        // must carry it within 1e-6.
        new UserPreferencesRepository(new PaperStorage(RuntimeEnvironment.getApplication())).setLocationEnabled(true);
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        DeviceStandIn.deliverLocation(activity, 48.8584, 2.2945);
        DeviceStandIn.press(activity.findViewById(R.id.shutterButton), 3);
        DeviceStandIn.idleMain(0);
        Location location = DeviceStandIn.stillCaptures().get(0).get(CaptureRequest.JPEG_GPS_LOCATION);
        assertEquals(48.8584, location.getLatitude(), 1e-6);
        assertEquals(2.2945, location.getLongitude(), 1e-6);
    }

    @Test
    public void aFailedCaptureLeavesNoFileAndFreesTheShutter() throws Exception {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        DeviceStandIn.press(activity.findViewById(R.id.shutterButton), 3);
        DeviceStandIn.idleMain(0);
        CaptureRequest request = DeviceStandIn.stillCaptures().get(0);
        // Builds a CaptureFailure for the queued still request by reflection, with REASON_ERROR as
        // its reason.
        CaptureFailure failure = ReflectionHelpers.callConstructor(CaptureFailure.class,
                ClassParameter.from(CaptureRequest.class, request), ClassParameter.from(int.class, CaptureFailure.REASON_ERROR),
                ClassParameter.from(boolean.class, true), ClassParameter.from(int.class, 0),
                ClassParameter.from(long.class, 0L), ClassParameter.from(String.class, null));
        // Both events go to the last callback in CameraSession.callbacks, with started before
        // failed.
        DeviceStandIn.CameraSession.callbacks.get(DeviceStandIn.CameraSession.callbacks.size() - 1)
                .onCaptureStarted(DeviceStandIn.CameraSession.session, request, 0L, 0L);
        DeviceStandIn.CameraSession.callbacks.get(DeviceStandIn.CameraSession.callbacks.size() - 1)
                .onCaptureFailed(DeviceStandIn.CameraSession.session, request, failure);
        DeviceStandIn.idleCamera(activity);
        // After the failure no JPEG saver may remain, no file may exist and the gallery spinner
        // must be hidden.
        assertTrue(DeviceStandIn.presenter(activity).getJpegSavers().isEmpty());
        assertEquals(0, photos().length);
        assertFalse(activity.findViewById(R.id.galleryButtonPreviewSpinner).isShown());

        // the failed capture's frame still arrives; the next photo is saved all the same
        DeviceStandIn.FrameImage.bytes = DeviceStandIn.jpegBytes();
        // The failed shot's image still arrives with real JPEG bytes. A later takePhoto must still
        // leave exactly one file, so this stray frame must add none.
        DeviceStandIn.postFrame(DeviceStandIn.presenter(activity).getJpegReader().peek());
        DeviceStandIn.idleCamera(activity);
        DeviceStandIn.takePhoto(activity, false);
        assertEquals(1, photos().length);
    }
}
