package com.quarerio.dslr4k.pro.feature.camera2;

import com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType;

// Ordinal lookup table for switch statements over CameraSettingsEventType.
public final class FormatSwitchMap {
  /**
   * Indexed by ordinal. FORMAT maps to 1, and every other constant stays 0, which falls to the
   * default branch.
   */
  public static final int[] EVENT_TYPE = new int[CameraSettingsEventType.values().length];

  static {
    EVENT_TYPE[CameraSettingsEventType.FORMAT.ordinal()] = 1;
  }
}
