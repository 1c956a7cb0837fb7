/*
 * Models a device's fixed list of cameras plus a mutable lens selection, and answers capture
 * questions for whichever camera that selection points at. The lens starts at REAR_1 and is
 * changed only by switchLens and toggleFrontLens. getCurrentCameras turns the lens into one camera
 * by filtering the list into front or rear entries and picking by position. allCamerasSupportRaw
 * and isReadyForCapture then check capability flags on that result. Equality, hashing and toString
 * use only the camera list, never the lens.
 */
package com.quarerio.dslr4k.pro.camera.device;

import com.quarerio.dslr4k.pro.base.AbstractComponent;
import com.quarerio.dslr4k.pro.core.utils.common.AppUtils.FeatureFlags;
import com.quarerio.dslr4k.pro.base.util.logging.Logger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Device extends AbstractComponent {

  /**
   * List order matters, since the selection methods pick cameras by their position among the front
   * or rear entries.
   */
  private final List<CameraInfo> internalCameras;
  /**
   * The current selection; it is left out of equals and hashCode.
   */
  private Lens lens;

  public Device(List<CameraInfo> internalCameras) {
    Intrinsics.checkParameterIsNotNull(internalCameras, "internalCameras");
    this.internalCameras = internalCameras;
    this.lens = Lens.REAR_1;
  }

  /**
   * Counts the non-frontal cameras. One front and two rear cameras gives 2 > 1, which is true; one
   * rear camera alone gives false.
   */
  public boolean hasDualCamera()  {
    Iterable cameras = this.internalCameras;
    Collection rearCameras = new ArrayList();
    Iterator iterator = cameras.iterator();

    while(iterator.hasNext()) {
      Object element = iterator.next();
      CameraInfo it = (CameraInfo)element;
      if (!it.isFrontal()) {
        rearCameras.add(element);
      }
    }

    return rearCameras.size() > 1;
  }

  /**
   * With two or more rear cameras, returns every rear camera in list order. Otherwise it returns
   * just the first list entry, which may be a front camera, and an empty list makes that get fail.
   */
  public List<CameraInfo> getActiveCameras() {
    if (this.hasDualCamera()) {
      Iterable cameras = this.internalCameras;
      Collection rearCameras = new ArrayList();
      Iterator iterator = cameras.iterator();

      while(iterator.hasNext()) {
        Object element = iterator.next();
        CameraInfo it = (CameraInfo)element;
        if (!it.isFrontal()) {
          rearCameras.add(element);
        }
      }

      return (List)rearCameras;
    } else {
      return CollectionsKt.listOf(this.internalCameras.get(0));
    }
  }

  public boolean isDualMode() {
    return Lens.DUAL == this.lens;
  }

  public boolean isFrontLens() {
    return Lens.FRONT == this.lens;
  }

  public String getLensName() {
    return this.lens.toString();
  }

  /**
   * Cycles REAR_1 to REAR_2 to DUAL and back to REAR_1; FRONT moves to DUAL. With fewer than two
   * rear cameras it throws the checked CameraException without declaring it, and the lens is left
   * unchanged.
   */
  public Lens switchLens()  {
    if (!this.hasDualCamera()) {
      throw sneakyThrow(new CameraException("Cannot change lens on a non dual camera"));
    } else {
      byte transition;
      // The first switch maps the current lens to a transition code, and the second applies the
      // new lens for that code.
      switch(this.lens) {
      case DUAL:
        transition = 3;
        break;
      case REAR_1:
        transition = 2;
        break;
      // FRONT and REAR_2 both fall here, so both move on to DUAL.
      default:
        transition = 1;
      }

      switch(transition) {
      case 1:
        this.lens = Lens.DUAL;
        break;
      case 2:
        this.lens = Lens.REAR_2;
        break;
      default:
        this.lens = Lens.REAR_1;
      }
      return this.lens;
    }
  }

  /**
   * FRONT goes to REAR_1, and any rear or dual lens goes to FRONT.
   */
  public void toggleFrontLens() {
    if (this.isFrontLens()) {
      this.lens = Lens.REAR_1;
    } else {
      this.lens = Lens.FRONT;
    }

  }

  /**
   * REAR_2 selects the second rear camera, FRONT the first front camera, and REAR_1 or DUAL the
   * first rear camera. DUAL still yields a single camera.
   */
  public List<CameraInfo> getCurrentCameras() {
    try {
      CameraInfo cameraInfo;
      switch(this.lens) {
      case REAR_2: {
        Iterable cameras = this.internalCameras;
        Collection rearCameras = new ArrayList();
        Iterator iterator = cameras.iterator();

        while(iterator.hasNext()) {
          Object element = iterator.next();
          CameraInfo it = (CameraInfo)element;
          if (!it.isFrontal()) {
            rearCameras.add(element);
          }
        }

        // Needs at least two rear cameras. Otherwise get(1) throws, and the catch below returns an
        // empty list.
        cameraInfo = (CameraInfo)((List)rearCameras).get(1);
        break;
      }
      case FRONT: {
        Iterable cameras = this.internalCameras;
        Collection frontCameras = new ArrayList();
        Iterator iterator = cameras.iterator();

        while(iterator.hasNext()) {
          Object element = iterator.next();
          CameraInfo it = (CameraInfo)element;
          if (it.isFrontal()) {
            frontCameras.add(element);
          }
        }

        cameraInfo = (CameraInfo)((List)frontCameras).get(0);
        break;
      }
      default: {
        Iterable cameras = this.internalCameras;
        Collection rearCameras = new ArrayList();
        Iterator iterator = cameras.iterator();

        while(iterator.hasNext()) {
          Object element = iterator.next();
          CameraInfo it = (CameraInfo)element;
          if (!it.isFrontal()) {
            rearCameras.add(element);
          }
        }

        cameraInfo = (CameraInfo)((List)rearCameras).get(0);
      }
      }

      return CollectionsKt.listOf(cameraInfo);
    } catch (Exception e) {
      Logger logger = Logger.INSTANCE;
      String simpleName = this.getClass().getSimpleName();
      Intrinsics.checkExpressionValueIsNotNull(simpleName, "javaClass.simpleName");
      logger.log(simpleName, "Failed to get current cameras", e);
      return CollectionsKt.emptyList();
    }
  }

  /**
   * True only if every current camera has raw capture. It is also true when getCurrentCameras
   * returns an empty list.
   */
  public boolean allCamerasSupportRaw() {
    boolean ready = true;
    Iterator iterator = this.getCurrentCameras().iterator();

    while(iterator.hasNext()) {
      CameraInfo it = (CameraInfo)iterator.next();
      if (!it.hasRawCapture()) {
        ready = false;
      }
    }

    return ready;
  }

  /**
   * With the advanced-mode flag on, the capture-disabled flag forces false; otherwise each current
   * camera must support advanced mode. With the flag off, each current camera must support basic
   * mode. An empty camera list yields true.
   */
  public boolean isReadyForCapture() {
    boolean ready = true;
    if (FeatureFlags.INSTANCE.isAdvancedModeEnabled()) {
      if (FeatureFlags.INSTANCE.isCaptureDisabled()) {
        return false;
      }

      Iterator iterator = this.getCurrentCameras().iterator();

      while(iterator.hasNext()) {
        CameraInfo it = (CameraInfo)iterator.next();
        if (!it.supportsAdvancedMode()) {
          ready = false;
        }
      }
    } else {
      Iterator iterator = this.getCurrentCameras().iterator();

      while(iterator.hasNext()) {
        CameraInfo it = (CameraInfo)iterator.next();
        if (!it.supportsBasicMode()) {
          ready = false;
        }
      }
    }

    return ready;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof Device) {
        Device other = (Device)o;
        // Two devices with the same cameras but different lenses compare equal.
        if (Intrinsics.areEqual(this.internalCameras, other.internalCameras)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    List<CameraInfo> cameras = this.internalCameras;
    if (cameras != null) {
      return cameras.hashCode();
    }
    return 0;
  }

  @Override
  public String toString() {
    return "Device(internalCameras=" + this.internalCameras + ")";
  }

  // Throws a checked exception without declaring it in the method signature.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable propagates unchanged. The
    // RuntimeException return type lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }

  public static enum Lens {
    FRONT, DUAL, REAR_1, REAR_2;
  }

  /**
   * A checked exception that reaches switchLens callers undeclared, through sneakyThrow.
   */
  public static final class CameraException extends Exception {
    public CameraException(String message) {
      super(message);
    }
  }
}
