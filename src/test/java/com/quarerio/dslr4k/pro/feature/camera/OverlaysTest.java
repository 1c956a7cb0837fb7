/*
 * Robolectric tests of what is drawn over the camera preview: the permissions overlay, the
 * histogram, and the level grid with rotating header buttons. startDualCamera writes the histogram
 * preference to PaperStorage and adds two back-facing cameras before the screen starts. Sensor
 * events go through the shadow SensorManager. View fields are read by reflection and polled with
 * DeviceStandIn.await until they match.
 */
package com.quarerio.dslr4k.pro.feature.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.view.View;
import android.widget.TextView;

import com.quarerio.dslr4k.pro.DeviceStandIn;
import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.base.storage.PaperStorage;
import com.quarerio.dslr4k.pro.camera.device.HistogramData;
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository;
import com.quarerio.dslr4k.pro.feature.MainActivity;
import com.quarerio.dslr4k.pro.feature.camera2.CameraPresenter;
import com.quarerio.dslr4k.pro.utils.ui.widgets.GridLevelOverlayView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {

    private static MainActivity startDualCamera(boolean histogram) {
        new UserPreferencesRepository(new PaperStorage(RuntimeEnvironment.getApplication())).setHistogramEnabled(histogram);
        DeviceStandIn.addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        DeviceStandIn.addCamera("2", CameraCharacteristics.LENS_FACING_BACK);
        return DeviceStandIn.startCameraScreen().get();
    }

    @Test
    public void theCameraWaitsBehindThePermissionsOverlayUntilTheUserAllowsIt() {
        // After launch, the activity's last permission request must include CAMERA. Answering it
        // with a single DENIED result must keep the camera closed.
        MainActivity activity = DeviceStandIn.launch().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Once the surface is shown, the overlay must be visible with permissions_overlay_txt, and
        // the presenter must have no camera device.
        DeviceStandIn.showSurface(activity);
        TextView overlay = activity.findViewById(R.id.corePermissionsOverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(activity.getString(R.string.permissions_overlay_txt), overlay.getText().toString());
        assertNull(DeviceStandIn.presenter(activity).getCameraDevice());

        // Granting afterwards must hide the overlay, open camera "0" and set a repeating request,
        // all in the same activity.
        DeviceStandIn.grantRequestedPermissions(activity);
        DeviceStandIn.idleCamera(activity);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("0", DeviceStandIn.presenter(activity).getCameraDevice().getId());
        assertNotNull(DeviceStandIn.CameraSession.repeating);
    }

    @Test
    public void anEnabledHistogramShowsTheBarsOfAFrame() throws Exception {
        MainActivity activity = startDualCamera(true);
        View container = activity.findViewById(R.id.histogramContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Every byte of the 1500-byte frame is 200, so all samples fall into a single bar.
        byte[] frame = new byte[1500];
        Arrays.fill(frame, (byte) 200);
        DeviceStandIn.FrameImage.bytes = frame;
        CameraPresenter presenter = DeviceStandIn.presenter(activity);
        // one preview frame in sixteen goes to the histogram
        for (int i = 0; i < 16; i++) {
            // Each pass posts the next capture-reader image, runs the camera work and sleeps 20 ms
            // before the next frame.
            DeviceStandIn.postFrame(presenter.getCaptureReader().peek());
            DeviceStandIn.idleCamera(activity);
            Thread.sleep(20);
        }
        View histogram = activity.findViewById(R.id.histogramView);
        // histogramData stays null until a frame has been processed, so the field is polled until
        // it is set.
        DeviceStandIn.await(() -> ReflectionHelpers.getField(histogram, "histogramData") != null);
        HistogramData data = ReflectionHelpers.getField(histogram, "histogramData");
        // With 16 bars each 16 values wide, value 200 lands in bar 200 / 16 = 12. That bar must
        // hold all 20 samples, and every other bar must hold 0.
        assertEquals(20, data.getSamples());
        Integer[] bars = new Integer[16];
        Arrays.fill(bars, 0);
        bars[200 / 16] = 20;
        assertArrayEquals(bars, data.getSeries());
    }

    @Test
    public void aDisabledHistogramStaysHidden() {
        MainActivity activity = startDualCamera(false);
        // assertNotEquals lets the container be either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.histogramContainer).getVisibility());
    }

    @Test
    public void sensorsTurnTheLevelAndTheHeaderButtons() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are added to the shadow SensorManager before the screen starts, so they are
        // present when the screen looks them up.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(orientation);
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        GridLevelOverlayView level = activity.findViewById(R.id.gridLevelOverlayView);

        // the phone turned on its side
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0f, 0f}).build());
        // The accelerometer reading lies wholly on x (9.8), and the orientation event follows with
        // 0, 40, 10. The flash button must turn to 90 degrees, and the level view's azimuth and
        // deltaX fields must reach 90.0 and 80.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{0f, 40f, 10f}).build());
        View flash = activity.findViewById(R.id.flashButton);
        DeviceStandIn.await(() -> flash.getRotation() == 90f);
        DeviceStandIn.await(() -> (double) ReflectionHelpers.getField(level, "azimuth") == 90.0);
        DeviceStandIn.await(() -> (float) ReflectionHelpers.getField(level, "deltaX") == 80f);
    }
}
