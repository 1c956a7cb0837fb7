/*
 * Keeps the user's shooting configuration: two fixed lists of adjustable settings, one of which is
 * active at a time, plus flash, grid, timer, image format and lens choices, and the attached
 * Device. Lookups search the active list by name or by equals on the setting object, so the same
 * name can resolve differently, or not at all, after the mode changes. Cycle methods step the
 * simple options in fixed orders, and the flash and format rules consult ISO mode and the device.
 * The non-transient fields are exactly the ones copyFrom transfers.
 */
package com.quarerio.dslr4k.pro.camera.device;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.quarerio.dslr4k.pro.base.AbstractComponent;

import java.util.ArrayList;
import java.util.List;

public final class CameraSettings extends AbstractComponent {
    public static final Companion Companion = new Companion(null);
    /**
     * Active when cameraMode is false. ISO, EV, S and WB also appear in manualSettings as separate
     * objects, so a change made through one list is not seen through the other.
     */
    private final transient AdvancedCameraSetting[] autoSettings = {new AdvancedCameraSetting("R", "Resolution", 0.0f, 1.0f, false), new AdvancedCameraSetting("FPS", "FPS", 0.0f, 1.0f, false), new AdvancedCameraSetting("ISO", "ISO", 25.0f, 1600.0f, true), new AdvancedCameraSetting("EV", "Exposure", -2.0f, 2.0f, true), new AdvancedCameraSetting("S", "Shutter Speed", 12000.0f, 3.0f, true), new AdvancedCameraSetting("WB", "White Balance", 2000.0f, 8000.0f, false)};
    /**
     * Filled only by setDevice in this class. Like the device and the setting arrays it is
     * transient, so Java serialization leaves it out.
     */
    private transient List<CameraInfo> cameraInfos = new ArrayList();
    private boolean cameraMode;
    // The shutter timer in milliseconds, stored under this name.
    private int colorTemperature;
    private transient Device device;
    private AutoMode flashMode;
    private GridMode gridMode;
    /**
     * setCameraMode points this at one of the two arrays themselves, not a copy, so edits to its
     * entries change that list.
     */
    public transient AdvancedCameraSetting[] settings;
    private String imageFormat;
    private LensType lens;
    /**
     * Active when cameraMode is true, which the constructor sets. Only this list holds F, while R
     * and FPS exist only in autoSettings.
     */
    private final transient AdvancedCameraSetting[] manualSettings = {new AdvancedCameraSetting("S", "SHUTTER SPEED", 12000.0f, 3.0f, true), new AdvancedCameraSetting("ISO", "ISO", 25.0f, 1600.0f, true), new AdvancedCameraSetting("EV", "EXPOSURE", -2.0f, 2.0f, true), new AdvancedCameraSetting("F", "FOCUS", 0.0f, 1.0f, false), new AdvancedCameraSetting("WB", "WHITE BALANCE", 2000.0f, 8000.0f, false)};

    public enum AutoMode {
        OFF,
        ON,
        AUTO
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public enum GridMode {
        OFF,
        SQUARE,
        THRIRDS,
        GOLDEN
    }

    public enum LensType {
        WIDE,
        TELE,
        MACRO,
        SUPER,
        NO_LENS
    }

    /**
     * Field initializers have already built both arrays before this body runs, so
     * setCameraMode(true) can point settings at manualSettings.
     */
    public CameraSettings() {
        this.imageFormat = "JPEG";
        this.lens = LensType.NO_LENS;
        setCameraMode(true);
        this.flashMode = AutoMode.OFF;
        this.gridMode = GridMode.OFF;
    }

    /**
     * Keeps cameraMode and settings in step. Assigning cameraMode alone would leave the lookups
     * reading the other list.
     */
    private final void setCameraMode(boolean value) {
        this.cameraMode = value;
        this.settings = value ? this.manualSettings : this.autoSettings;
    }

    /**
     * False both when no device is set and while the device reports its front lens. The flash and
     * auto-ISO rules below depend on this.
     */
    private final boolean hasActiveDevice() {
        Device device = this.device;
        return device != null && !device.isFrontLens();
    }

    /**
     * The auto list is active when not in camera mode.
     */
    public final boolean isAuto() {
        return !this.cameraMode;
    }

    /**
     * True when every active setting is in AUTO mode.
     */
    public final boolean isAllAuto() {
        // Goes through getSettings, so an unassigned array throws instead of counting as all auto.
        for (AdvancedCameraSetting setting : getSettings()) {
            if (setting.getMode() != SettingMode.AUTO) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts the setting back to AUTO.
     */
    public final void resetSetting(AdvancedCameraSetting setting) {
        // Acts on the given object even when it is not in the active list, unlike setAutoMode.
        setting.setMode(SettingMode.AUTO);
    }

    public final boolean isIsoAuto() {
        return isSettingAuto("ISO");
    }

    /**
     * Calls setCameraMode instead of assigning cameraMode, so settings is re-pointed too. The
     * device, cameraInfos and each setting's own value and mode stay as they were.
     */
    public final void copyFrom(CameraSettings cameraSettings) {
        Intrinsics.checkParameterIsNotNull(cameraSettings, "cameraSettings");
        setCameraMode(cameraSettings.cameraMode);
        this.gridMode = cameraSettings.gridMode;
        this.flashMode = cameraSettings.flashMode;
        this.colorTemperature = cameraSettings.colorTemperature;
        this.imageFormat = cameraSettings.imageFormat;
        this.lens = cameraSettings.lens;
    }

    /**
     * Returns false rather than failing when the name is absent from the active list. For example,
     * in auto mode isFocusAuto is false because F exists only in manualSettings.
     */
    public final boolean isSettingAuto(String settingName) {
        Intrinsics.checkParameterIsNotNull(settingName, "settingName");
        AdvancedCameraSetting[] settings = this.settings;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settings");
        }
        int length = settings.length;
        int i = 0;
        AdvancedCameraSetting found;
        while (true) {
            if (i >= length) {
                found = null;
                break;
            }
            AdvancedCameraSetting advancedCameraSetting = settings[i];
            if (Intrinsics.areEqual(advancedCameraSetting.getName(), settingName)) {
                found = advancedCameraSetting;
                break;
            }
            i++;
        }
        return found != null ? found.getMode() == SettingMode.AUTO : false;
    }

    /**
     * Returns null when the active list has no such name, for example "FPS" while cameraMode is
     * true.
     */
    public final Float getSettingValue(String settingName) {
        Intrinsics.checkParameterIsNotNull(settingName, "settingName");
        AdvancedCameraSetting[] settings = this.settings;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settings");
        }
        int length = settings.length;
        int i = 0;
        AdvancedCameraSetting found;
        while (true) {
            if (i >= length) {
                found = null;
                break;
            }
            AdvancedCameraSetting advancedCameraSetting = settings[i];
            if (Intrinsics.areEqual(advancedCameraSetting.getName(), settingName)) {
                found = advancedCameraSetting;
                break;
            }
            i++;
        }
        if (found != null) {
            return Float.valueOf(found.getCurrentValue());
        }
        return null;
    }

    /**
     * A name missing from the active list is silently ignored. The two floats reach setRange in
     * the same order.
     */
    public final void setSettingValue(String settingName, float currentValue, float maxValue) throws Throwable {
        Intrinsics.checkParameterIsNotNull(settingName, "name");
        AdvancedCameraSetting findSetting = findSetting(settingName);
        if (findSetting != null) {
            findSetting.setRange(currentValue, maxValue);
        }
    }

    public final String getSettingText(String settingName) {
        Intrinsics.checkParameterIsNotNull(settingName, "settingName");
        AdvancedCameraSetting[] settings = this.settings;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settings");
        }
        int length = settings.length;
        int i = 0;
        AdvancedCameraSetting found;
        while (true) {
            if (i >= length) {
                found = null;
                break;
            }
            AdvancedCameraSetting advancedCameraSetting = settings[i];
            if (Intrinsics.areEqual(advancedCameraSetting.getName(), settingName)) {
                found = advancedCameraSetting;
                break;
            }
            i++;
        }
        if (found != null) {
            return found.getDescription();
        }
        return null;
    }

    public final boolean isCameraMode() {
        return this.cameraMode;
    }

    public final Device getDevice() {
        return this.device;
    }

    public final AdvancedCameraSetting[] getManualSettings() {
        return this.manualSettings;
    }

    public final AdvancedCameraSetting[] getAutoSettings() {
        return this.autoSettings;
    }

    /**
     * Throws through Intrinsics when settings was never assigned, instead of returning null.
     */
    public final AdvancedCameraSetting[] getSettings() {
        AdvancedCameraSetting[] settings = this.settings;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settings");
        }
        return settings;
    }

    public final void setLens(LensType externalLens) {
        Intrinsics.checkParameterIsNotNull(externalLens, "externalLens");
        this.lens = externalLens;
    }

    public final LensType getLens() {
        return this.lens;
    }

    public final AutoMode getFlashMode() {
        return this.flashMode;
    }

    public final GridMode getGridMode() {
        return this.gridMode;
    }

    public final int getDelay() {
        return this.colorTemperature;
    }

    public final String getImageFormat() {
        return this.imageFormat;
    }

    public final boolean isFocusAuto() {
        return isSettingAuto("F");
    }

    /**
     * The order is OFF -> ON -> AUTO -> OFF, but AUTO is reached only while ISO is auto. For
     * example, with manual ISO, ON goes straight back to OFF.
     */
    public final AutoMode cycleFlashMode() {
        switch (this.flashMode) {
            case OFF:
                this.flashMode = AutoMode.ON;
                break;
            case ON:
                this.flashMode = isIsoAuto() ? AutoMode.AUTO : AutoMode.OFF;
                break;
            default:
                this.flashMode = AutoMode.OFF;
                break;
        }
        return this.flashMode;
    }

    public final GridMode cycleGridMode() {
        // Wraps by ordinal. From GOLDEN, the last of four values, ordinal 3 equals length - 1, so
        // the next mode is OFF. New constants join the cycle in declaration order.
        GridMode next = GridMode.values()[this.gridMode.ordinal() == GridMode.values().length - 1 ? 0 : this.gridMode.ordinal() + 1];
        this.gridMode = next;
        return next;
    }

    // Steps through 0 -> 3000 -> 10000 -> 0
    public final int cycleDelay() {
        int i = this.colorTemperature;
        // Any value outside the cycle, such as one brought in by copyFrom, falls through to 0.
        this.colorTemperature = i != 0 ? i != 3000 ? 0 : 10000 : 3000;
        return this.colorTemperature;
    }

    /**
     * Any format other than exactly "JPEG" switches to JPEG; from JPEG it moves to RAW only when
     * every current camera of the device supports RAW.
     */
    public final String resolveImageFormat() {
        String str;
        String str2 = this.imageFormat;
        int hashCode = str2.hashCode();
        // Both tests must pass, so any other string, including "RAW" or "jpeg", resets the format
        // to JPEG.
        if (hashCode != 2283624 || !str2.equals("JPEG")) {
            str = "JPEG";
        } else {
            Device device = this.device;
            Boolean supportsRaw = device != null ? device.allCamerasSupportRaw() : null;
            // With no device the lookup yields null and Intrinsics.throwNpe() runs before unboxing.
            if (supportsRaw == null) {
                Intrinsics.throwNpe();
            }
            // Example: with a device whose cameras all support RAW, JPEG becomes RAW, and the next
            // call turns it back to JPEG. Otherwise the format stays JPEG.
            str = supportsRaw.booleanValue() ? "RAW" : "JPEG";
        }
        this.imageFormat = str;
        return this.imageFormat;
    }

    public final void disableFlashIfUnsupported() {
        // Flash survives only while ISO is auto and a device is attached with its front lens off;
        // every other case forces it OFF. isAutoIsoAvailable tests the opposite of this condition.
        if (!isIsoAuto() || !hasActiveDevice()) {
            this.flashMode = AutoMode.OFF;
        }
    }

    public final boolean isAutoIsoAvailable() {
        return isIsoAuto() && hasActiveDevice();
    }

    /**
     * Linear search that returns the first setting with that name, or null. setSettingValue relies
     * on it.
     */
    public final AdvancedCameraSetting findSetting(String settingName) {
        Intrinsics.checkParameterIsNotNull(settingName, "name");
        AdvancedCameraSetting[] settings = this.settings;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settings");
        }
        for (AdvancedCameraSetting advancedCameraSetting : settings) {
            if (Intrinsics.areEqual(advancedCameraSetting.getName(), settingName)) {
                return advancedCameraSetting;
            }
        }
        return null;
    }

    /**
     * Matches by Intrinsics.areEqual on the setting objects rather than by name; nothing changes when no active
     * setting matches target.
     */
    public final void setAutoMode(AdvancedCameraSetting target) {
        AdvancedCameraSetting[] settings = this.settings;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settings");
        }
        int length = settings.length;
        int i = 0;
        AdvancedCameraSetting found;
        while (true) {
            if (i >= length) {
                found = null;
                break;
            }
            AdvancedCameraSetting advancedCameraSetting = settings[i];
            if (Intrinsics.areEqual(advancedCameraSetting, target)) {
                found = advancedCameraSetting;
                break;
            }
            i++;
        }
        if (found != null) {
            found.setMode(SettingMode.AUTO);
        }
    }

    /**
     * Uses the same equals-based search as setAutoMode. On a match the value is stored before the
     * mode becomes MANUAL; a target from the inactive list changes nothing.
     */
    public final void setManualValue(AdvancedCameraSetting target, float value) {
        AdvancedCameraSetting[] settings = this.settings;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settings");
        }
        int length = settings.length;
        int i = 0;
        AdvancedCameraSetting found;
        while (true) {
            if (i >= length) {
                found = null;
                break;
            }
            AdvancedCameraSetting advancedCameraSetting = settings[i];
            if (Intrinsics.areEqual(advancedCameraSetting, target)) {
                found = advancedCameraSetting;
                break;
            }
            i++;
        }
        if (found != null) {
            found.setCurrentValue(value);
            found.setMode(SettingMode.MANUAL);
        }
    }

    /**
     * Each call appends the device's active cameras to cameraInfos and keeps those added by
     * earlier calls, while the device reference itself is replaced.
     */
    public final void setDevice(Device device) {
        Intrinsics.checkParameterIsNotNull(device, "device");
        this.device = device;
        this.cameraInfos.addAll(device.getActiveCameras());
    }

    /**
     * Exact, case-sensitive match against the same spelling resolveImageFormat writes.
     */
    public final boolean isRawFormat() {
        return Intrinsics.areEqual("RAW", this.imageFormat);
    }

    /**
     * Returns null when no device is set; otherwise the device switches between its front and back
     * lens and Unit.INSTANCE is returned.
     */
    public final Unit toggleFrontLens() {
        Device device = this.device;
        if (device == null) {
            return null;
        }
        device.toggleFrontLens();
        return Unit.INSTANCE;
    }

    public final boolean isGridEnabled() {
        return this.gridMode != GridMode.OFF;
    }

    /**
     * 0, the starting value and the reset point of cycleDelay, means no delay is set.
     */
    public final boolean hasDelay() {
        return this.colorTemperature > 0;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CameraSettings(cameraMode=");
        sb.append(this.cameraMode);
        sb.append(", settings=");
        AdvancedCameraSetting[] settings = this.settings;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settings");
        }
        // Uses separator ", " with an empty prefix and postfix. The limit -1 means no truncation,
        // and SettingText renders each entry.
        sb.append(ArraysKt.joinToString(settings, ", ", "", "", -1, "...", SettingText.INSTANCE));
        sb.append('}');
        return sb.toString();
    }
}
