package com.quarerio.dslr4k.pro.feature.camera;

// Ordinal lookup tables used by switches over the camera enums.
public final class SwitchMaps {
   /**
    * Sized to the enum, so every ordinal is a valid index.
    */
   public static final int[] $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction = new int[com.quarerio.dslr4k.pro.data.model.CameraAction.values().length];
   /**
    * Array names keep the data.model path, while the enums they index come from camera.device.
    */
   public static final int[] $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$LensType;
   public static final int[] $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$GridType;

   static {
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.data.model.CameraAction.FLASH.ordinal()] = 1;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.data.model.CameraAction.SETTING_AFFECTED_EXPOSURE.ordinal()] = 2;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.data.model.CameraAction.CONFIGURE_LENS.ordinal()] = 3;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.data.model.CameraAction.GRID.ordinal()] = 4;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.data.model.CameraAction.DELAY.ordinal()] = 5;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.data.model.CameraAction.INVERT.ordinal()] = 6;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.data.model.CameraAction.SHOOT.ordinal()] = 7;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.data.model.CameraAction.RESET_ALL.ordinal()] = 8;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.data.model.CameraAction.REOPEN.ordinal()] = 9;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.data.model.CameraAction.SHOW_HISTOGRAM.ordinal()] = 10;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraAction[com.quarerio.dslr4k.pro.data.model.CameraAction.ADVANCED_SETTING_CHANGE.ordinal()] = 11;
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
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$GridType = new int[com.quarerio.dslr4k.pro.camera.device.CameraSettings.GridType.values().length];
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$GridType[com.quarerio.dslr4k.pro.camera.device.CameraSettings.GridType.SQUARE.ordinal()] = 1;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$GridType[com.quarerio.dslr4k.pro.camera.device.CameraSettings.GridType.THRIRDS.ordinal()] = 2;
      $SwitchMap$com$quarerio$dslr4k$pro$data$model$CameraSettings$GridType[com.quarerio.dslr4k.pro.camera.device.CameraSettings.GridType.GOLDEN.ordinal()] = 3;
   }
}
