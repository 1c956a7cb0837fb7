/*
 * Checks how CameraInfo reads capability flags from CameraCharacteristics built through
 * Robolectric's shadow, and how AdvancedCameraSetting rounds a value down to one of its presets.
 */
package com.quarerio.dslr4k.pro.camera.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CameraCharacteristics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class CameraCapabilitiesTest {

    /**
     * Builds characteristics that carry only the given constants under
     * REQUEST_AVAILABLE_CAPABILITIES, and wraps them in a CameraInfo with id "0".
     */
    private static CameraInfo camera(int... capabilities) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(characteristics)).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, capabilities);
        return new CameraInfo("0", characteristics, false);
    }

    @Test
    public void manualSensorAndRawAreToldApart() {
        // Each capability is set alone, so neither flag may imply the other.
        CameraInfo manual = camera(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR);
        assertTrue(manual.hasManualControl());
        assertFalse(manual.hasRawCapture());
        CameraInfo raw = camera(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW);
        assertTrue(raw.hasRawCapture());
        assertFalse(raw.hasManualControl());
    }

    @Test
    public void theFloorOfAValueIsTheLargestPresetNotAboveIt() {
        AdvancedCameraSetting iso = new AdvancedCameraSetting("ISO", "ISO", 25f, 1600f, true);
        // ISO runs from 25 to 1600 with the last flag true. getFloorValue(250) must point at 200,
        // so the discrete values hold 200 and nothing above 200 up to 250.
        assertEquals(Integer.valueOf(200), iso.getDiscreteValues().get(iso.getFloorValue(250f)));
    }
}
