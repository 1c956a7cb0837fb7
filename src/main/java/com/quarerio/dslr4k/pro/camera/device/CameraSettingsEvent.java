/*
 * Carries one settings notification: a required type, and optionally the CameraSettings it
 * concerns and the name of an advanced setting. The shorter constructors fill the missing parts
 * with null. Equality, hashing and toString cover all three fields, so two events built from equal
 * values compare equal and hash alike.
 */
package com.quarerio.dslr4k.pro.camera.device;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.quarerio.dslr4k.pro.base.AbstractComponent;

public final class CameraSettingsEvent extends AbstractComponent {
    /**
     * Null unless a constructor receives a name. Of the three fields, only type is checked for
     * null.
     */
    private final String advancedKeyName;
    private final CameraSettings cameraSettings;
    private final CameraSettingsEventType type;

    public CameraSettingsEvent(CameraSettingsEventType type, CameraSettings cameraSettings, String advancedKeyName) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.type = type;
        this.cameraSettings = cameraSettings;
        this.advancedKeyName = advancedKeyName;
    }

    public CameraSettingsEvent(CameraSettingsEventType type, CameraSettings cameraSettings) {
        this(type, cameraSettings, null);
    }

    public CameraSettingsEvent(CameraSettingsEventType type) {
        this(type, null, null);
    }

    /**
     * Bit 2 of i nulls cameraSettings and bit 4 nulls str, whatever was passed. For example, i = 6
     * gives (type, null, null), and i = 2 keeps str. The marker argument is not read.
     */
    public CameraSettingsEvent(CameraSettingsEventType type, CameraSettings cameraSettings, String str, int i, DefaultConstructorMarker marker) {
        this(type, (i & 2) != 0 ? null : cameraSettings, (i & 4) != 0 ? null : str);
    }

    public final CameraSettingsEventType getType() {
        return this.type;
    }

    public final CameraSettings getCameraSettings() {
        return this.cameraSettings;
    }

    public final String getAdvancedKeyName() {
        return this.advancedKeyName;
    }

    /**
     * All three fields must match, and nullable fields compare through Intrinsics.areEqual; hashCode below
     * combines the same three fields.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CameraSettingsEvent) {
                CameraSettingsEvent cameraSettingsEvent = (CameraSettingsEvent) other;
                if (Intrinsics.areEqual(this.type, cameraSettingsEvent.type) && Intrinsics.areEqual(this.cameraSettings, cameraSettingsEvent.cameraSettings) && Intrinsics.areEqual(this.advancedKeyName, cameraSettingsEvent.advancedKeyName)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Computes (typeHash * 31 + settingsHash) * 31 + nameHash, with 0 standing in for each null
     * field.
     */
    public int hashCode() {
        CameraSettingsEventType type = this.type;
        int i = 0;
        int hashCode = (type != null ? type.hashCode() : 0) * 31;
        CameraSettings cameraSettings = this.cameraSettings;
        int result = (hashCode + (cameraSettings != null ? cameraSettings.hashCode() : 0)) * 31;
        String str = this.advancedKeyName;
        if (str != null) {
            i = str.hashCode();
        }
        return result + i;
    }

    public String toString() {
        return "CameraSettingsEvent(type=" + this.type + ", cameraSettings=" + this.cameraSettings + ", advancedKeyName=" + this.advancedKeyName + ")";
    }
}
