/*
 * Robolectric tests that open settings from the camera screen's settings button and check what the
 * switches and links do. The histogram switch writes a preference that the camera screen reads
 * again after pause and resume. Denying the location permission turns the switch back off, shows a
 * toast and leaves the preference off, and a link row starts a VIEW intent with its address. row
 * finds a switch by a tag equal to its label text.
 */
package com.quarerio.dslr4k.pro.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.view.View;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.quarerio.dslr4k.pro.DeviceStandIn;
import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.base.storage.PaperStorage;
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository;
import com.quarerio.dslr4k.pro.feature.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private static SettingsActivity openSettings(MainActivity camera) {
        camera.findViewById(R.id.settingsButton).performClick();
        Intent open = shadowOf(camera).getNextStartedActivity();
        // As in the camera-roll test, the intent the button recorded is replayed into
        // buildActivity, and setup runs create, start and resume.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        DeviceStandIn.idleMain(0);
        return settings;
    }

    private static View row(SettingsActivity settings, int text) {
        View container = settings.findViewById(R.id.settingsContainer);
        return container.findViewWithTag(settings.getString(text));
    }

    @Test
    public void histogramTurnedOffInSettingsLeavesTheCamera() {
        // The histogram is turned on in stored preferences before the camera screen starts, which
        // is why it is visible at first.
        new UserPreferencesRepository(new PaperStorage(RuntimeEnvironment.getApplication())).setHistogramEnabled(true);
        DeviceStandIn.addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        DeviceStandIn.addCamera("2", CameraCharacteristics.LENS_FACING_BACK);
        ActivityController<MainActivity> camera = DeviceStandIn.startCameraScreen();
        assertEquals(View.VISIBLE, camera.get().findViewById(R.id.histogramContainer).getVisibility());

        SettingsActivity settings = openSettings(camera.get());
        assertEquals(settings.getString(R.string.settings_title), ((TextView) settings.findViewById(R.id.titleText)).getText().toString());
        SwitchButton histogram = (SwitchButton) row(settings, R.string.histogram_txt);
        assertTrue(histogram.isChecked());
        // Tapping the checked switch turns the histogram off, and the up button must finish
        // settings.
        histogram.performClick();
        settings.findViewById(R.id.upNavigationButton).performClick();
        assertTrue(settings.isFinishing());

        // Pause then resume makes the camera screen read preferences again, and idleCamera lets
        // its camera work run before the visibility check.
        camera.pause().resume();
        DeviceStandIn.idleCamera(camera.get());
        assertNotEquals(View.VISIBLE, camera.get().findViewById(R.id.histogramContainer).getVisibility());
    }

    @Test
    public void locationAsksForPermissionAndADenialTurnsItBack() {
        MainActivity camera = DeviceStandIn.startCameraScreen().get();
        // The permission is denied before the tap so that turning the switch on has to request it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SettingsActivity settings = openSettings(camera);
        SwitchButton location = (SwitchButton) row(settings, R.string.location_txt);
        location.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        // Robolectric does not answer permission requests, so the denial is delivered by hand with
        // the same request code, 3.
        settings.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // After the idle, the switch must be off, the permission toast shown and the stored
        // location preference false.
        DeviceStandIn.idleMain(500);
        assertFalse(location.isChecked());
        assertEquals(settings.getString(R.string.location_permission_txt), ShadowToast.getTextOfLatestToast());
        assertFalse(new UserPreferencesRepository(new PaperStorage(RuntimeEnvironment.getApplication())).getUserPreferences().isLocationEnabled());
    }

    @Test
    public void aLinkRowOpensItsAddress() {
        SettingsActivity settings = openSettings(DeviceStandIn.startCameraScreen().get());
        View container = settings.findViewById(R.id.settingsContainer);
        View gettingStarted = null;
        // Of the touchable views, the one whose mainText reads the getting-started label is kept;
        // with none, the click below throws a NullPointerException.
        for (View text : container.getTouchables()) {
            TextView label = text.findViewById(R.id.mainText);
            if (label != null && label.getText().toString().equals(settings.getString(R.string.settings_getting_started_txt))) {
                gettingStarted = text;
            }
        }
        gettingStarted.performClick();
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The row must start a VIEW intent whose data is its address.
        assertEquals("https://links.example/getting-started", view.getDataString());
    }
}
