/*
 * Declares a Dagger Android subcomponent, with its abstract builder, that injects
 * CameraRollPhotoViewerFragment; the enclosing module class declares nothing else.
 */
package com.quarerio.dslr4k.pro.di2;

import com.quarerio.dslr4k.pro.feature.cameraroll.CameraRollPhotoViewerFragment;
import dagger.android.AndroidInjector;

public abstract class CameraRollFeatureModule {

  public interface CameraRollFeatureSubcomponent extends AndroidInjector<CameraRollPhotoViewerFragment> {

    abstract class Builder extends AndroidInjector.Builder<CameraRollPhotoViewerFragment> {
    }
  }
}
