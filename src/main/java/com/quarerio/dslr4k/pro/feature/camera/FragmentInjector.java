/*
 * Stores fragments directly into three fields of a CameraPreviewContainerFragment. Each method
 * sets one field with no checks, so a null fragment is stored as given.
 */
package com.quarerio.dslr4k.pro.feature.camera;

import com.quarerio.dslr4k.pro.feature.controlpanel.ControlPanelFragment;
import com.quarerio.dslr4k.pro.feature.camerasettings.FooterControlPanelFragment;
import com.quarerio.dslr4k.pro.feature.camera2.CameraPreviewFragment;

public final class FragmentInjector {
   public static void injectFooterControlPanelFragment(CameraPreviewContainerFragment container, FooterControlPanelFragment fragment) {
      container.cameraPreviewFooterPanelFragment = fragment;
   }

   public static void injectCameraPreviewFragment(CameraPreviewContainerFragment container, CameraPreviewFragment fragment) {
      container.cameraPreviewFragment = fragment;
   }

   /**
    * The control panel fragment goes into the header panel field.
    */
   public static void injectControlPanelFragment(CameraPreviewContainerFragment container, ControlPanelFragment fragment) {
      container.cameraPreviewHeaderPanelFragment = fragment;
   }
}
