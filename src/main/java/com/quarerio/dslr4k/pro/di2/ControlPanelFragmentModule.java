/*
 * Declares a Dagger Android subcomponent and abstract builder that inject ControlPanelFragment;
 * the module class holds nothing else.
 */
package com.quarerio.dslr4k.pro.di2;

import com.quarerio.dslr4k.pro.feature.controlpanel.ControlPanelFragment;
import dagger.android.AndroidInjector;

public abstract class ControlPanelFragmentModule {

  public interface ControlPanelSubcomponent extends AndroidInjector<ControlPanelFragment> {

    abstract class Builder extends AndroidInjector.Builder<ControlPanelFragment> {}
  }
}
