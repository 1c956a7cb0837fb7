/*
 * Value object pairing a camera2 TotalCaptureResult with the CameraCharacteristics it belongs to,
 * plus a mutable CameraSettings slot that can be filled after construction. Equality, hashing and
 * toString depend only on the two constructor values, so two instances holding different settings
 * still compare equal.
 */
package com.quarerio.dslr4k.pro.camera.usecase;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.TotalCaptureResult;

import com.quarerio.dslr4k.pro.base.AbstractComponent;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings;
import kotlin.jvm.internal.Intrinsics;

public final class HardwareSettingChange extends AbstractComponent {
    /**
     * Not final and not set by the constructor, so it stays null until setSettings is called.
     */
    private CameraSettings settings;
    private final TotalCaptureResult totalCaptureResult;
    private final CameraCharacteristics cameraCharacteristics;

    public final CameraSettings getSettings() {
        return this.settings;
    }

    public final void setSettings(CameraSettings cameraSettings) {
        this.settings = cameraSettings;
    }

    public final TotalCaptureResult getTotalCaptureResult() {
        return this.totalCaptureResult;
    }

    public final CameraCharacteristics getCameraCharacteristics() {
        return this.cameraCharacteristics;
    }

    public HardwareSettingChange(TotalCaptureResult totalCaptureResult, CameraCharacteristics cameraCharacteristics) {
        this.totalCaptureResult = totalCaptureResult;
        this.cameraCharacteristics = cameraCharacteristics;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference returns true at once; otherwise both fields must match through
        // Kotlin's null-tolerant Intrinsics.areEqual, so two null results count as equal.
        if (this != obj) {
            if (obj instanceof HardwareSettingChange) {
                HardwareSettingChange other = (HardwareSettingChange) obj;
                if (Intrinsics.areEqual(this.totalCaptureResult, other.totalCaptureResult) && Intrinsics.areEqual(this.cameraCharacteristics, other.cameraCharacteristics)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        TotalCaptureResult totalCaptureResult = this.totalCaptureResult;
        int i = 0;
        // Null fields hash as 0; for example a result hash of 2 and a characteristics hash of 5
        // give 2 * 31 + 5 = 67.
        int hashCode = (totalCaptureResult != null ? totalCaptureResult.hashCode() : 0) * 31;
        CameraCharacteristics cameraCharacteristics = this.cameraCharacteristics;
        if (cameraCharacteristics != null) {
            i = cameraCharacteristics.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        return "SettingChangedByHardware(result=" + this.totalCaptureResult + ", characteristics=" + this.cameraCharacteristics + ")";
    }
}
