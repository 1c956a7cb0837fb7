/*
 * Declares a Dagger Android subcomponent and abstract builder that inject SettingsActivity; the
 * module class holds nothing else.
 */
package com.quarerio.dslr4k.pro.di2;

import com.quarerio.dslr4k.pro.feature.settings.SettingsActivity;
import dagger.android.AndroidInjector;

public abstract class SettingsActivityModule {

  public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {

    abstract class Builder extends AndroidInjector.Builder<SettingsActivity> {
    }
  }
}
