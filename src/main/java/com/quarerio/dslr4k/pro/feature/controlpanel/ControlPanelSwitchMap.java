package com.quarerio.dslr4k.pro.feature.controlpanel;

import com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings.AutoMode;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings.GridMode;
import com.quarerio.dslr4k.pro.camera.device.CameraSettings.LensType;

// Ordinal lookup tables for switch statements over the camera setting enums.
public final class ControlPanelSwitchMap {
  /**
   * Each table is indexed by ordinal and holds case numbers starting at 1. A 0 means no case, so
   * any constant not listed takes the default branch.
   */
  public static final int[] $SwitchMap$com$quarerio$dslr4k$pro$data$camera$CameraSettingEvent = new int[CameraSettingsEventType.values().length];

  public static final int[] $SwitchMap$com$quarerio$dslr4k$pro$data$camera$mode$FlashMode;

  public static final int[] $SwitchMap$com$quarerio$dslr4k$pro$data$camera$mode$GridMode;

  public static final int[] $SwitchMap$com$quarerio$dslr4k$pro$data$camera$mode$LensMode;

  static {
    // Positions come from ordinal() when the class loads, so reordering enum constants does not
    // break the table. For example, ZOOM_DISABLED is case 1 and RESET_ALL is case 8. A new
    // constant reads 0 until a line is added here.
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$CameraSettingEvent[CameraSettingsEventType.ZOOM_DISABLED.ordinal()] = 1;
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$CameraSettingEvent[CameraSettingsEventType.FORMAT.ordinal()] = 2;
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$CameraSettingEvent[CameraSettingsEventType.FLASH.ordinal()] = 3;
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$CameraSettingEvent[CameraSettingsEventType.SETTING_AFFECTED_EXPOSURE.ordinal()] = 4;
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$CameraSettingEvent[CameraSettingsEventType.DELAY.ordinal()] = 5;
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$CameraSettingEvent[CameraSettingsEventType.GRID.ordinal()] = 6;
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$CameraSettingEvent[CameraSettingsEventType.ADVANCED_SETTING_CHANGE.ordinal()] = 7;
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$CameraSettingEvent[CameraSettingsEventType.RESET_ALL.ordinal()] = 8;
    // This array is sized from values() during class loading, so it covers every constant present
    // at that time.
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$mode$FlashMode = new int[AutoMode.values().length];
    // Only ON and AUTO get cases. Any other flash mode reads 0.
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$mode$FlashMode[AutoMode.ON.ordinal()] = 1;
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$mode$FlashMode[AutoMode.AUTO.ordinal()] = 2;
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$mode$GridMode = new int[GridMode.values().length];
    // Three grid modes take cases 1 to 3. Any other grid mode reads 0.
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$mode$GridMode[GridMode.SQUARE.ordinal()] = 1;
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$mode$GridMode[GridMode.THRIRDS.ordinal()] = 2;
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$mode$GridMode[GridMode.GOLDEN.ordinal()] = 3;
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$mode$LensMode = new int[LensType.values().length];
    // Cases 1 to 5 follow the listing order here, which need not match the enum's own order.
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$mode$LensMode[LensType.NO_LENS.ordinal()] = 1;
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$mode$LensMode[LensType.MACRO.ordinal()] = 2;
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$mode$LensMode[LensType.SUPER.ordinal()] = 3;
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$mode$LensMode[LensType.TELE.ordinal()] = 4;
    $SwitchMap$com$quarerio$dslr4k$pro$data$camera$mode$LensMode[LensType.WIDE.ordinal()] = 5;
  }
}
