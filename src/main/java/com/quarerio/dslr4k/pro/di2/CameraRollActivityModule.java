/*
 * Declares a Dagger Android subcomponent, with its abstract builder, that injects
 * CameraRollActivity; the module class holds nothing else.
 */
package com.quarerio.dslr4k.pro.di2;

import com.quarerio.dslr4k.pro.feature.cameraroll.CameraRollActivity;
import dagger.android.AndroidInjector;

public abstract class CameraRollActivityModule {

  public interface CameraRollActivitySubcomponent extends AndroidInjector<CameraRollActivity> {

    abstract class Builder extends AndroidInjector.Builder<CameraRollActivity> {
    }
  }
}
