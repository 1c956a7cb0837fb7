/*
 * Turns the ordinals of three camera enums into fixed case numbers that start at 1, so switch
 * statements can branch on a stable int. Each array is sized to its enum's values(), and any
 * constant not assigned here reads 0. All three tables are filled once, when the class is first
 * initialised.
 */
package com.quarerio.dslr4k.pro.feature.camera;

// Ordinal lookup tables used by switches over the camera enums.
public final class SwitchMaps {
   /**
    * The example below shows how a value is derived: SHOOT's ordinal indexes slot 7, and an event
    * type that is in the enum but not listed below reads 0.
    */
   public static final int[] EVENT_TYPE = new int[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.values().length];
   public static final int[] LENS_TYPE;
   public static final int[] GRID_MODE;

   static {
      // Case numbers come from these assignments, not from the enum order; if the enum were
      // reordered, FLASH would still read 1.
      EVENT_TYPE[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.FLASH.ordinal()] = 1;
      EVENT_TYPE[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.SETTING_AFFECTED_EXPOSURE.ordinal()] = 2;
      EVENT_TYPE[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.CONFIGURE_LENS.ordinal()] = 3;
      EVENT_TYPE[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.GRID.ordinal()] = 4;
      EVENT_TYPE[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.DELAY.ordinal()] = 5;
      EVENT_TYPE[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.INVERT.ordinal()] = 6;
      EVENT_TYPE[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.SHOOT.ordinal()] = 7;
      EVENT_TYPE[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.RESET_ALL.ordinal()] = 8;
      EVENT_TYPE[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.REOPEN.ordinal()] = 9;
      EVENT_TYPE[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.SHOW_HISTOGRAM.ordinal()] = 10;
      EVENT_TYPE[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.ADVANCED_SETTING_CHANGE.ordinal()] = 11;
      // Created here and filled below: NO_LENS gives 1 and SUPER gives 5, in the order shown.
      LENS_TYPE = new int[com.quarerio.dslr4k.pro.camera.device.CameraSettings.LensType.values().length];
      LENS_TYPE[com.quarerio.dslr4k.pro.camera.device.CameraSettings.LensType.NO_LENS.ordinal()] = 1;
      LENS_TYPE[com.quarerio.dslr4k.pro.camera.device.CameraSettings.LensType.WIDE.ordinal()] = 2;
      LENS_TYPE[com.quarerio.dslr4k.pro.camera.device.CameraSettings.LensType.TELE.ordinal()] = 3;
      LENS_TYPE[com.quarerio.dslr4k.pro.camera.device.CameraSettings.LensType.MACRO.ordinal()] = 4;
      LENS_TYPE[com.quarerio.dslr4k.pro.camera.device.CameraSettings.LensType.SUPER.ordinal()] = 5;
      // Sized to GridMode, so every ordinal is a valid index. The constant names are kept exactly
      // as the enum spells them.
      GRID_MODE = new int[com.quarerio.dslr4k.pro.camera.device.CameraSettings.GridMode.values().length];
      // SQUARE, THRIRDS and GOLDEN get 1 to 3; any grid mode not listed reads 0.
      GRID_MODE[com.quarerio.dslr4k.pro.camera.device.CameraSettings.GridMode.SQUARE.ordinal()] = 1;
      GRID_MODE[com.quarerio.dslr4k.pro.camera.device.CameraSettings.GridMode.THRIRDS.ordinal()] = 2;
      GRID_MODE[com.quarerio.dslr4k.pro.camera.device.CameraSettings.GridMode.GOLDEN.ordinal()] = 3;
   }
}
