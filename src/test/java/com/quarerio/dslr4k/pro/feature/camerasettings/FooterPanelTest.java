/*
 * Robolectric tests of the camera screen's footer: the advanced settings row (ISO, S, EV, F) with
 * its slider, the front/back and dual-lens switches, and the gallery and settings buttons. Values
 * are checked both on the button labels and on DeviceStandIn.CameraSession.repeating, the request
 * the camera session keeps repeating. setting finds a button by its label prefix and openSlider
 * opens the slider with one timed tap. Cameras added with DeviceStandIn.addCamera, or their
 * characteristics changed, must be set up before startCameraScreen so the screen sees them.
 */
package com.quarerio.dslr4k.pro.feature.camerasettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarerio.dslr4k.pro.DeviceStandIn;
import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.camera.device.AdvancedCameraSetting;
import com.quarerio.dslr4k.pro.camera.usecase.HardwareSettingChange;
import com.quarerio.dslr4k.pro.feature.camera.CameraPreviewContainerFragment;
import com.quarerio.dslr4k.pro.feature.MainActivity;
import com.quarerio.dslr4k.pro.feature.cameraroll.CameraRollActivity;
import com.quarerio.dslr4k.pro.feature.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCaptureResult;

@RunWith(RobolectricTestRunner.class)
public class FooterPanelTest {

    /**
     * Matches on the key plus a space, so "S" finds "S 1/125" but not "ISO 400"; no match fails
     * the test with an AssertionError naming the key.
     */
    private static TextView setting(MainActivity activity, String key) {
        ViewGroup row = activity.findViewById(R.id.advancedCameraSettingsControls);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView text = row.getChildAt(i).findViewById(R.id.textView);
            if (text.getText().toString().startsWith(key + " ")) {
                return text;
            }
        }
        throw new AssertionError("no " + key + " in the row");
    }

    private static void openSlider(TextView setting) throws InterruptedException {
        ((View) setting.getParent()).performClick();
        // The row tells a single tap from a double one by the wall clock.
        Thread.sleep(350);
        // The idle gives the slider time to move into place before its position is read.
        DeviceStandIn.idleMain(1000);
    }

    @Test
    public void isoSliderDrivesTheSensitivityAndDoubleTapHidesIt() throws Exception {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        TextView iso = setting(activity, "ISO");
        openSlider(iso);
        View slider = activity.findViewById(R.id.advancedCameraSettingsSlider);
        // The slider's tag holds its resting Y; once open it sits its own height above that,
        // within half a pixel.
        float restingY = (Float) slider.getTag();
        assertEquals(restingY - slider.getHeight(), slider.getY(), 0.5f);

        activity.findViewById(R.id.increaseValue).performClick();
        DeviceStandIn.idleMain(1000);
        // substring(4) drops the "ISO " prefix, so "ISO 400" gives "400", which must equal the
        // sensitivity in the repeating request.
        String value = iso.getText().toString().substring(4);
        assertEquals(Integer.valueOf(value), DeviceStandIn.CameraSession.repeating.get(CaptureRequest.SENSOR_SENSITIVITY));
        // A manual ISO also switches auto exposure off in the request.
        assertEquals(Integer.valueOf(CaptureRequest.CONTROL_AE_MODE_OFF), DeviceStandIn.CameraSession.repeating.get(CaptureRequest.CONTROL_AE_MODE));

        ((View) iso.getParent()).performClick();
        ((View) iso.getParent()).performClick();
        DeviceStandIn.idleMain(1000);
        assertEquals(restingY, slider.getY(), 0.5f);
    }

    /**
     * EV runs from -2 to +2; the stand-in camera's compensation range is -6..+6 steps.
     */
    @Test
    public void evSliderReachesTheCameraInCompensationSteps() throws Exception {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        TextView ev = setting(activity, "EV");
        openSlider(ev);
        // Steps up at most 20 times until the label reads "EV +1.0"; the bound stops a loop that
        // never gets there, and the assert below then reports it.
        for (int i = 0; i < 20 && !ev.getText().toString().equals("EV +1.0"); i++) {
            activity.findViewById(R.id.increaseValue).performClick();
            DeviceStandIn.idleMain(100);
        }
        assertEquals("EV +1.0", ev.getText().toString());
        // +1.0 on the -2..+2 scale maps onto -6..+6 steps as 1.0 × 6 / 2 = 3.
        assertEquals(Integer.valueOf(3), DeviceStandIn.CameraSession.repeating.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
    }

    @Test
    public void frontBackSwitchOpensTheOtherCamera() {
        DeviceStandIn.addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        DeviceStandIn.addCamera("1", CameraCharacteristics.LENS_FACING_FRONT);
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        activity.findViewById(R.id.invertCameraButton).performClick();
        DeviceStandIn.idleMain(0);
        DeviceStandIn.idleCamera(activity);
        // Camera "1" was registered as the front-facing one.
        assertEquals("1", DeviceStandIn.presenter(activity).getCameraDevice().getId());
    }

    @Test
    public void dualLensSwitchOpensTheSecondRearCamera() {
        DeviceStandIn.addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        DeviceStandIn.addCamera("2", CameraCharacteristics.LENS_FACING_BACK);
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        activity.findViewById(R.id.lensIndicator).performClick();
        DeviceStandIn.idleMain(0);
        DeviceStandIn.idleCamera(activity);
        // The lens indicator moves to the second back-facing camera, "2".
        assertEquals("2", DeviceStandIn.presenter(activity).getCameraDevice().getId());
    }

    @Test
    public void theRowIsBuiltOnceAndShowsTheAutoValuesPhotosBringBack() throws Exception {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        ViewGroup row = activity.findViewById(R.id.advancedCameraSettingsControls);
        // Button count and footer height are recorded before any photo, so the asserts below show
        // that photos neither add buttons nor resize the footer.
        int buttons = row.getChildCount();
        int footerHeight = activity.findViewById(R.id.footerPanel).getLayoutParams().height;
        DeviceStandIn.takePhoto(activity, false);
        DeviceStandIn.takePhoto(activity, false);
        assertEquals(buttons, row.getChildCount());
        assertEquals(footerHeight, activity.findViewById(R.id.footerPanel).getLayoutParams().height);
        // the camera chose ISO 400 and 1/125 s for the auto settings
        assertEquals("ISO 400", setting(activity, "ISO").getText().toString());
        assertEquals("S 1/125", setting(activity, "S").getText().toString());
    }

    /**
     * A fixed-focus camera (both focus distances 0) without manual sensor control, whose results
     * may carry no sensitivity, exposure time or compensation.
     */
    @Test
    public void aFixedFocusCameraWithoutManualSensorTakesPhotosAndReadsBackWhatItReports() throws Exception {
        DeviceStandIn.addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        ShadowCameraCharacteristics lens = Shadow.extract(manager.getCameraCharacteristics("0"));
        // Both focus distances are set on the camera's characteristics before the screen starts.
        lens.set(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE, 0f);
        lens.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 0f);
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        CameraPreviewContainerFragment container = (CameraPreviewContainerFragment) activity.mainFragment;
        // The footer presenter is used directly, both to feed it a setting change and to read its
        // settings.
        AdvancedCameraSettingsPresenter footer = (AdvancedCameraSettingsPresenter) container.cameraPreviewFooterPanelFragment.presenter;

        TotalCaptureResult bare = DeviceStandIn.stillCaptureResult(false);
        ShadowCaptureResult values = Shadow.extract(bare);
        // Sensitivity, exposure time and compensation are cleared to null in the result, and
        // taking a photo with it must not throw.
        values.set(CaptureResult.SENSOR_SENSITIVITY, null);
        values.set(CaptureResult.SENSOR_EXPOSURE_TIME, null);
        values.set(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION, null);
        DeviceStandIn.takePhoto(activity, bare);
        // A setting change with both fields null goes straight to the slider consumer, which must
        // not throw either.
        new SliderUpdateConsumer(footer).accept(new HardwareSettingChange(null, null));

        TotalCaptureResult atInfinity = DeviceStandIn.stillCaptureResult(false);
        values = Shadow.extract(atInfinity);
        values.set(CaptureResult.SENSOR_SENSITIVITY, 640);
        // The second result reports ISO 640 and a focus distance of 0, and the wait lasts until
        // the ISO label shows 640.
        values.set(CaptureResult.LENS_FOCUS_DISTANCE, 0f);
        DeviceStandIn.takePhoto(activity, atInfinity);
        DeviceStandIn.await(() -> setting(activity, "ISO").getText().toString().equals("ISO 640"));
        AdvancedCameraSetting focus = null;
        // The loop keeps the last setting keyed "F"; with none, focus stays null and the assert
        // below throws a NullPointerException.
        for (AdvancedCameraSetting each : footer.getSettings()) {
            if (each.getKey().equals("F")) {
                focus = each;
            }
        }
        assertEquals(0f, focus.getCurrentValue(), 0f);
    }

    @Test
    public void galleryAndSettingsButtonsOpenTheirScreens() throws Exception {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        // A photo is taken before the gallery button is tapped, as openWithTwoPhotos in the
        // camera-roll test also does.
        DeviceStandIn.takePhoto(activity, false);
        activity.findViewById(R.id.galleryButtonPreview).performClick();
        // Only the target class of the next started intent is compared, for each button in turn.
        assertEquals(CameraRollActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.settingsButton).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
