/*
 * Robolectric tests that each header button cycles its icon and carries the choice to where it
 * takes effect: the repeating capture request, the grid overlay, the shutter delay, the capture
 * savers or the lens overlay. icon reads back the resource a button's drawable was loaded from,
 * and tap clicks a button and lets main-thread work run.
 */
package com.quarerio.dslr4k.pro.feature.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CaptureRequest;
import android.view.View;
import android.widget.ImageView;

import com.quarerio.dslr4k.pro.DeviceStandIn;
import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings;
import com.quarerio.dslr4k.pro.feature.MainActivity;
import com.quarerio.dslr4k.pro.feature.camera2.CameraPresenter;
import com.quarerio.dslr4k.pro.utils.ui.widgets.GridOverlayView;
import com.quarerio.dslr4k.pro.utils.ui.widgets.ShuttleButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HeaderPanelTest {

    private static int icon(MainActivity activity, int buttonId) {
        // getCreatedFromResId lets the icon be compared by resource id rather than by bitmap.
        return shadowOf(((ImageView) activity.findViewById(buttonId)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(MainActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        DeviceStandIn.idleMain(0);
    }

    @Test
    public void flashCyclesIconAndRequestAndIsSaved() {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        // Each row is the icon and auto-exposure mode expected after one more tap: always flash,
        // then auto flash, then plain ON with flash off.
        int[][] expected = {
                {R.drawable.ico_flash_on, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH},
                {R.drawable.ico_flash_auto, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH},
                {R.drawable.ico_flash_off, CaptureRequest.CONTROL_AE_MODE_ON}};
        for (int[] step : expected) {
            tap(activity, R.id.flashButton);
            assertEquals(step[0], icon(activity, R.id.flashButton));
            assertEquals(Integer.valueOf(step[1]), DeviceStandIn.CameraSession.repeating.get(CaptureRequest.CONTROL_AE_MODE));
        }
        // A fourth tap starts the cycle again, and the wait lasts until the stored flash mode is
        // ON.
        tap(activity, R.id.flashButton);
        DeviceStandIn.await(() -> DeviceStandIn.storedSettings().getFlashMode() == CameraSettings.AutoMode.ON);
    }

    @Test
    public void gridShowsTheNextGridOnTheOverlay() {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        tap(activity, R.id.gridButton);
        assertEquals(R.drawable.ico_grid_square, icon(activity, R.id.gridButton));
        GridOverlayView grid = activity.findViewById(R.id.gridOverlayView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The overlay's mode is read from its private gridMode field by reflection.
        assertEquals(GridOverlayView.MODE_SQUARE, ReflectionHelpers.getField(grid, "gridMode"));
    }

    @Test
    public void timerSetsTheShutterDelay() {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        tap(activity, R.id.delayButton);
        assertEquals(R.drawable.ico_timer_3s, icon(activity, R.id.delayButton));
        // One tap gives a 3000 ms delay on the shutter button and a second gives 10000 ms.
        assertEquals(3000, ((ShuttleButtonView) activity.findViewById(R.id.shutterButton)).getShuttleDelay());
        tap(activity, R.id.delayButton);
        assertEquals(10000, ((ShuttleButtonView) activity.findViewById(R.id.shutterButton)).getShuttleDelay());
    }

    @Test
    public void formatMakesTheNextPhotoRaw() {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        tap(activity, R.id.formatButton);
        assertEquals(R.drawable.ico_format_raw, icon(activity, R.id.formatButton));
        DeviceStandIn.press(activity.findViewById(R.id.shutterButton), 3);
        DeviceStandIn.idleMain(0);
        CameraPresenter presenter = DeviceStandIn.presenter(activity);
        // After the shutter with RAW chosen, the presenter holds one raw saver and no JPEG saver.
        assertTrue(presenter.getSaveRawFile());
        assertEquals(1, presenter.getRawSavers().size());
        assertTrue(presenter.getJpegSavers().isEmpty());
    }

    @Test
    public void externalLensShowsItsOverlay() {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        View overlay = activity.findViewById(R.id.selectedExternalLens);
        // The overlay starts not fully opaque.
        assertFalse(overlay.getAlpha() == 1f);
        tap(activity, R.id.externalLensButton);
        View screen = activity.getWindow().getDecorView();
        // Frames are drawn before and after a 600 ms idle so the overlay's fade can advance until
        // its alpha is exactly 1.
        DeviceStandIn.drawFrames(screen, 1);
        DeviceStandIn.idleMain(600);
        DeviceStandIn.drawFrames(screen, 1);
        assertEquals(1f, overlay.getAlpha(), 0f);
    }
}
