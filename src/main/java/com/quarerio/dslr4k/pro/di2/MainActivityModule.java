/*
 * Declares a Dagger Android subcomponent and abstract builder that inject MainActivity; the module
 * class holds nothing else.
 */
package com.quarerio.dslr4k.pro.di2;

import com.quarerio.dslr4k.pro.feature.MainActivity;
import dagger.android.AndroidInjector;

public abstract class MainActivityModule {

  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

    abstract class Builder extends AndroidInjector.Builder<MainActivity> {
    }
  }
}
