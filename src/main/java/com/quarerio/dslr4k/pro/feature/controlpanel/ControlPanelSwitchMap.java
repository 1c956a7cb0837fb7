/*
 * Maps enum ordinals to small consecutive case numbers, so a switch over event type, flash mode,
 * grid mode or lens type can branch on an int. Each array is sized by its enum's values().length
 * and filled once in the static initializer.
 */
package com.quarerio.dslr4k.pro.feature.controlpanel;

import com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings.AutoMode;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings.GridMode;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings.LensType;

// Ordinal lookup tables for switch statements over the camera setting enums.
public final class ControlPanelSwitchMap {
  public static final int[] EVENT_TYPE = new int[CameraSettingsEventType.values().length];

  public static final int[] FLASH_MODE;

  public static final int[] GRID_MODE;

  public static final int[] LENS_TYPE;

  static {
    // Example: for FLASH, EVENT_TYPE[FLASH.ordinal()] is 3 wherever FLASH sits in the enum, so
    // reordering enum constants leaves the case numbers unchanged. Any event type not listed keeps
    // 0, which matches no case.
    EVENT_TYPE[CameraSettingsEventType.ZOOM_DISABLED.ordinal()] = 1;
    EVENT_TYPE[CameraSettingsEventType.FORMAT.ordinal()] = 2;
    EVENT_TYPE[CameraSettingsEventType.FLASH.ordinal()] = 3;
    EVENT_TYPE[CameraSettingsEventType.SETTING_AFFECTED_EXPOSURE.ordinal()] = 4;
    EVENT_TYPE[CameraSettingsEventType.DELAY.ordinal()] = 5;
    EVENT_TYPE[CameraSettingsEventType.GRID.ordinal()] = 6;
    EVENT_TYPE[CameraSettingsEventType.ADVANCED_SETTING_CHANGE.ordinal()] = 7;
    EVENT_TYPE[CameraSettingsEventType.RESET_ALL.ordinal()] = 8;
    // Only ON and AUTO get cases. Any other AutoMode constant reads 0 and falls to the switch's
    // default path.
    FLASH_MODE = new int[AutoMode.values().length];
    FLASH_MODE[AutoMode.ON.ordinal()] = 1;
    FLASH_MODE[AutoMode.AUTO.ordinal()] = 2;
    GRID_MODE = new int[GridMode.values().length];
    GRID_MODE[GridMode.SQUARE.ordinal()] = 1;
    GRID_MODE[GridMode.THRIRDS.ordinal()] = 2;
    GRID_MODE[GridMode.GOLDEN.ordinal()] = 3;
    LENS_TYPE = new int[LensType.values().length];
    LENS_TYPE[LensType.NO_LENS.ordinal()] = 1;
    LENS_TYPE[LensType.MACRO.ordinal()] = 2;
    LENS_TYPE[LensType.SUPER.ordinal()] = 3;
    LENS_TYPE[LensType.TELE.ordinal()] = 4;
    LENS_TYPE[LensType.WIDE.ordinal()] = 5;
  }
}
