/*
 * Declares a Dagger Android subcomponent and builder that inject CameraPreviewFragment; the module
 * class holds nothing else.
 */
package com.quarerio.dslr4k.pro.di2;

import com.quarerio.dslr4k.pro.feature.camera2.CameraPreviewFragment;
import dagger.android.AndroidInjector;

public abstract class CameraFeatureModule {

  public interface CameraFeatureSubcomponent extends AndroidInjector<CameraPreviewFragment> {

    abstract class Builder extends AndroidInjector.Builder<CameraPreviewFragment> {
    }
  }
}
