/*
 * Declares a Dagger Android subcomponent and abstract builder that inject
 * CameraPreviewContainerFragment; the enclosing module class declares nothing else.
 */
package com.quarerio.dslr4k.pro.di2;

import com.quarerio.dslr4k.pro.feature.camera.CameraPreviewContainerFragment;
import dagger.android.AndroidInjector;

public abstract class CameraPreviewContainerFragmentModule {

  public interface CameraPreviewContainerSubcomponent extends AndroidInjector<CameraPreviewContainerFragment> {

    abstract class Builder extends AndroidInjector.Builder<CameraPreviewContainerFragment> {
    }
  }
}
