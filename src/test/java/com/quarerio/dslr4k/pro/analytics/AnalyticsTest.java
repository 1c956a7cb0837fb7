/*
 * Checks that opening the camera screen and pressing the shutter produce hits on the application's
 * tracker, by scanning its sent hits. The static sent helper matches a screen view by name, or an
 * event by its category, action, label and value fields in that order.
 */
package com.quarerio.dslr4k.pro.analytics;

import static org.junit.Assert.assertTrue;

import com.quarerio.dslr4k.pro.DeviceStandIn;
import com.quarerio.dslr4k.pro.MomentApplication;
import com.quarerio.dslr4k.pro.R;
import com.quarerio.dslr4k.pro.feature.MainActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Whether the tracker was sent the hit with these fields (an event, or a screen view when only
     * a screen name is given).
     */
    public static boolean sent(String... fields) {
        // One field means a screen view, matched on "&cd". Otherwise the fields map in order onto
        // "&ec", "&ea", "&el" and "&ev", and only as many keys as fields given are compared.
        String[] keys = fields.length == 1 ? new String[]{"&cd"} : new String[]{"&ec", "&ea", "&el", "&ev"};
        for (Map<String, String> hit : ((MomentApplication) RuntimeEnvironment.getApplication()).getTracker().getSentHits()) {
            // A single-field match also needs "&t" to be "screenview", while event matches ignore
            // the hit type. For example, the four-field call in the test returns true on the first
            // hit whose four keys all equal the given strings.
            boolean matches = fields.length > 1 || "screenview".equals(hit.get("&t"));
            for (int i = 0; i < fields.length; i++) {
                matches &= fields[i].equals(hit.get(keys[i]));
            }
            if (matches) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theCameraScreenAndTheShutterReachTheTracker() {
        MainActivity activity = DeviceStandIn.startCameraScreen().get();
        assertTrue(sent(activity.getString(R.string.camera_screen_ga_id)));
        DeviceStandIn.press(activity.findViewById(R.id.shutterButton), 3);
        assertTrue(sent("Shutter Button", "Shutter Button Pressed", "Shutter Button Pressed", "0"));
    }
}
