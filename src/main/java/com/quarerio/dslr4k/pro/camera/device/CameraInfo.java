/*
 * Wraps one camera2 device's id, its CameraCharacteristics and whether it faces the front, and
 * answers which shooting modes it can serve. Capability queries read
 * REQUEST_AVAILABLE_CAPABILITIES or INFO_SUPPORTED_HARDWARE_LEVEL on every call instead of caching
 * them. supportsBasicMode and supportsAdvancedMode combine those checks. equals, hashCode and
 * toString are value-based over all three fields.
 */
package com.quarerio.dslr4k.pro.camera.device;

import android.hardware.camera2.CameraCharacteristics;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import com.quarerio.dslr4k.pro.base.AbstractComponent;

public final class CameraInfo extends AbstractComponent {
    private final String cameraId;
    private final CameraCharacteristics cameraCharacteristics;
    private final boolean frontal;

    public CameraInfo(String cameraId, CameraCharacteristics cameraCharacteristics, boolean frontal) {
        Intrinsics.checkParameterIsNotNull(cameraId, "cameraId");
        Intrinsics.checkParameterIsNotNull(cameraCharacteristics, "cameraCharacteristics");
        this.cameraId = cameraId;
        this.cameraCharacteristics = cameraCharacteristics;
        this.frontal = frontal;
    }

    /**
     * Reads the capability array fresh and scans it linearly. If the characteristics lack that
     * key, checkExpressionValueIsNotNull throws instead of returning false.
     */
    private final boolean hasCapability(int value) {
        Object obj = this.cameraCharacteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        Intrinsics.checkExpressionValueIsNotNull(obj, "this.cameraCharacteristi…T_AVAILABLE_CAPABILITIES)");
        return ArraysKt.contains((int[]) obj, value);
    }

    public final boolean hasManualControl() {
        return hasCapability(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR);
    }

    public final boolean hasRawCapture() {
        return hasCapability(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW);
    }

    /**
     * Only the levels 3 and FULL count as full; a missing level is treated as not full.
     */
    public final boolean hasFullHardwareLevel() {
        Integer num = this.cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        return (num != null && CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3 == num.intValue()) || (num != null && CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL == num.intValue());
    }

    /**
     * Basic mode needs manual sensor control; advanced mode also RAW and full hardware.
     */
    public final boolean supportsBasicMode() {
        return hasManualControl();
    }

    /**
     * Short-circuits left to right, so a camera without manual sensor control never reaches the
     * RAW or hardware-level reads.
     */
    public final boolean supportsAdvancedMode() {
        return hasManualControl() && hasRawCapture() && hasFullHardwareLevel();
    }

    public final String getCameraId() {
        return this.cameraId;
    }

    public final boolean isFrontal() {
        return this.frontal;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CameraInfo) {
                CameraInfo cameraInfo = (CameraInfo) other;
                if (Intrinsics.areEqual(this.cameraId, cameraInfo.cameraId) && Intrinsics.areEqual(this.cameraCharacteristics, cameraInfo.cameraCharacteristics) && this.frontal == cameraInfo.frontal) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Computes (idHash * 31 + characteristicsHash) * 31 + (frontal ? 1 : 0), counting null fields
     * as 0. It uses the same fields equals compares, so equal objects get equal hashes.
     */
    public int hashCode() {
        String str = this.cameraId;
        int i = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        CameraCharacteristics characteristics = this.cameraCharacteristics;
        if (characteristics != null) {
            i = characteristics.hashCode();
        }
        int result = (hashCode + i) * 31;
        boolean z = this.frontal;
        if (z) {
            z = true;
        }
        return result + (z ? 1 : 0);
    }

    public String toString() {
        return "Camera(cameraId=" + this.cameraId + ", cameraCharacteristics=" + this.cameraCharacteristics + ", frontal=" + this.frontal + ")";
    }
}
