/*
 * Robolectric tests of the camera screen. Starting must open camera "0" with a repeating preview
 * request, and a pinch in camera mode must keep the crop at the full sensor and show a snackbar. A
 * tap must set one autofocus region and add a FocusView, and a camera removed before the surface
 * appears must end the activity with a toast. Results are read from the last repeating
 * CaptureRequest kept in DeviceStandIn.CameraSession.
 */
package com.quarerio.dslr4k.pro.feature.camera2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarerio.dslr4k.pro.DeviceStandIn;
import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.feature.MainActivity;
import com.quarerio.dslr4k.pro.thirdparty.camera2kit.view.FocusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    @Test
    public void startOpensTheCameraWithALivePreview() throws Exception {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        CameraPresenter presenter = DeviceStandIn.presenter(activity);
        // Start must leave the presenter on device "0", a repeating request in place and the
        // shutter enabled.
        assertEquals("0", presenter.getCameraDevice().getId());
        assertNotNull(DeviceStandIn.CameraSession.repeating);
        assertTrue(activity.findViewById(R.id.shutterButton).isEnabled());
    }

    /**
     * The manual setting list is camera mode, where a pinch keeps the whole sensor and says so.
     */
    @Test
    public void pinchInCameraModeKeepsTheWholeSensorAndTellsTheUser() throws Exception {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        // onPinch(0.5f) is called on the presenter's listener directly, without touch events. The
        // repeating crop region must stay at Rect(0, 0, 4000, 3000), and the snackbar must show
        // zooom_disabled.
        DeviceStandIn.presenter(activity).getPinchListener().onPinch(0.5f);
        DeviceStandIn.idleMain(0);
        assertEquals(new Rect(0, 0, 4000, 3000), DeviceStandIn.CameraSession.repeating.get(CaptureRequest.SCALER_CROP_REGION));
        TextView snackbar = activity.findViewById(R.id.cameraSettingsChangedSnackbar);
        assertEquals(View.VISIBLE, snackbar.getVisibility());
        assertEquals(activity.getString(R.string.zooom_disabled), snackbar.getText().toString());
    }

    @Test
    public void tapFocusesThereAndShowsTheIndicator() throws Exception {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        View viewFinder = activity.findViewById(R.id.viewFinder);
        long now = SystemClock.uptimeMillis();
        // A down and an up at (100, 200), 50 ms apart, make a tap. The repeating request must then
        // carry exactly one AF region with positive weight, and CONTROL_AF_MODE_AUTO.
        viewFinder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 200f, 0));
        viewFinder.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100f, 200f, 0));
        DeviceStandIn.idleMain(0);
        CaptureRequest request = DeviceStandIn.CameraSession.repeating;
        MeteringRectangle[] regions = request.get(CaptureRequest.CONTROL_AF_REGIONS);
        assertEquals(1, regions.length);
        assertTrue(regions[0].getMeteringWeight() > 0);
        assertEquals(Integer.valueOf(CaptureRequest.CONTROL_AF_MODE_AUTO), request.get(CaptureRequest.CONTROL_AF_MODE));
        // The FocusView must be the last child of the preview fragment's root, which is the child
        // drawn on top.
        ViewGroup previewRoot = (ViewGroup) DeviceStandIn.preview(activity).getView();
        assertTrue(previewRoot.getChildAt(previewRoot.getChildCount() - 1) instanceof FocusView);
    }

    @Test
    public void aCameraThatCannotBeOpenedEndsTheScreenWithAMessage() {
        // Permissions and camera "0" are set up, and the activity is built. Camera "0" is then
        // removed from the shadow CameraManager before showSurface, so opening it fails. The toast
        // is matched by its prefix only.
        DeviceStandIn.grantPermissions();
        DeviceStandIn.addCamera("0", android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CAMERA_SERVICE);
        shadowOf(manager).removeCamera("0");
        DeviceStandIn.showSurface(activity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Camera is already being used or is not available"));
        assertTrue(activity.isFinishing());
    }
}
