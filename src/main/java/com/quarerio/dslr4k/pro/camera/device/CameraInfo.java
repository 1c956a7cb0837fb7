package com.quarerio.dslr4k.pro.camera.device;

import android.hardware.camera2.CameraCharacteristics;

import app.util.collections.j;
import com.quarerio.dslr4k.pro.base.AbstractComponent;

public final class CameraInfo extends AbstractComponent {
    private final String cameraId;
    private final CameraCharacteristics cameraCharacteristics;
    private final boolean frontal;

    public CameraInfo(String cameraId, CameraCharacteristics cameraCharacteristics, boolean frontal) {
        j.b(cameraId, "cameraId");
        j.b(cameraCharacteristics, "cameraCharacteristics");
        this.cameraId = cameraId;
        this.cameraCharacteristics = cameraCharacteristics;
        this.frontal = frontal;
    }

    /**
     * The capability list is read from the characteristics on every call and searched for the
     * given int.
     */
    private final boolean hasCapability(int value) {
        Object obj = this.cameraCharacteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        j.a(obj, "this.cameraCharacteristi…T_AVAILABLE_CAPABILITIES)");
        return b.a.b_2.a((int[]) obj, value);
    }

    public final boolean hasManualControl() {
        return hasCapability(3);
    }

    public final boolean hasRawCapture() {
        return hasCapability(7);
    }

    /**
     * Only the level values 3 and 1 count as full; a missing level is treated as not full.
     */
    public final boolean hasFullHardwareLevel() {
        Integer num = (Integer) this.cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        return (num != null && 3 == num.intValue()) || (num != null && 1 == num.intValue());
    }

    public final String getCameraId() {
        return this.cameraId;
    }

    public final boolean isFrontal() {
        return this.frontal;
    }

    /**
     * Equality covers the id, the characteristics object and frontal together, and hashCode below
     * combines exactly these fields.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CameraInfo) {
                CameraInfo cameraInfo = (CameraInfo) other;
                if (j.a((Object) this.cameraId, (Object) cameraInfo.cameraId) && j.a(this.cameraCharacteristics, cameraInfo.cameraCharacteristics) && this.frontal == cameraInfo.frontal) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Result is 31 * (31 * idHash + characteristicsHash) + (frontal ? 1 : 0); for a camera that is
     * not frontal, the last term is 0.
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
