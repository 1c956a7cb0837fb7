/*
 * Declares a Dagger Android subcomponent and abstract builder that inject SettingsFragment; the
 * module class holds nothing else.
 */
package com.quarerio.dslr4k.pro.di2;

import com.quarerio.dslr4k.pro.feature.settings.SettingsFragment;
import dagger.android.AndroidInjector;

public abstract class SettingsFragmentModule {

  public interface SettingsSubcomponent extends AndroidInjector<SettingsFragment> {

    abstract class Builder extends AndroidInjector.Builder<SettingsFragment> {
    }
  }
}
