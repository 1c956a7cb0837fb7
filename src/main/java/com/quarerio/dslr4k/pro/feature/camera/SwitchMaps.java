package com.quarerio.dslr4k.pro.feature.camera;

// Ordinal lookup tables used by switches over the camera enums.
public final class SwitchMaps {
   /**
    * Sized to the enum, so every ordinal is a valid index.
    */
   public static final int[] $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction = new int[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.values().length];
   /**
    * Array names keep the data.model path, while the enums they index come from camera.device.
    */
   public static final int[] $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$LensType;
   public static final int[] $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$GridType;

   static {
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.FLASH.ordinal()] = 1;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.SETTING_AFFECTED_EXPOSURE.ordinal()] = 2;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.CONFIGURE_LENS.ordinal()] = 3;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.GRID.ordinal()] = 4;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.DELAY.ordinal()] = 5;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.INVERT.ordinal()] = 6;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.SHOOT.ordinal()] = 7;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.RESET_ALL.ordinal()] = 8;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.REOPEN.ordinal()] = 9;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.SHOW_HISTOGRAM.ordinal()] = 10;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.camera.device.CameraSettingsEventType.ADVANCED_SETTING_CHANGE.ordinal()] = 11;
      // Sized to LensType, so every ordinal is a valid index. The five lens types map to 1 through
      // 5.
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$LensType = new int[com.quarerio.dslr4k.pro.camera.device.CameraSettings.LensType.values().length];
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$LensType[com.quarerio.dslr4k.pro.camera.device.CameraSettings.LensType.NO_LENS.ordinal()] = 1;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$LensType[com.quarerio.dslr4k.pro.camera.device.CameraSettings.LensType.WIDE.ordinal()] = 2;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$LensType[com.quarerio.dslr4k.pro.camera.device.CameraSettings.LensType.TELE.ordinal()] = 3;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$LensType[com.quarerio.dslr4k.pro.camera.device.CameraSettings.LensType.MACRO.ordinal()] = 4;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$LensType[com.quarerio.dslr4k.pro.camera.device.CameraSettings.LensType.SUPER.ordinal()] = 5;
      // Sized to GridType, so every ordinal is a valid index. The constant names are kept exactly
      // as the enum spells them.
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$GridType = new int[com.quarerio.dslr4k.pro.camera.device.CameraSettings.GridMode.values().length];
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$GridType[com.quarerio.dslr4k.pro.camera.device.CameraSettings.GridMode.SQUARE.ordinal()] = 1;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$GridType[com.quarerio.dslr4k.pro.camera.device.CameraSettings.GridMode.THRIRDS.ordinal()] = 2;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$GridType[com.quarerio.dslr4k.pro.camera.device.CameraSettings.GridMode.GOLDEN.ordinal()] = 3;
   }
}
