package com.quarerio.dslr4k.pro.di2;

import com.quarerio.dslr4k.pro.feature.camerasettings.FooterControlPanelFragment;
import dagger.android.AndroidInjector;

public abstract class AutoFeatureModule {

  /**
   * Subcomponent whose injector fills the members of a FooterControlPanelFragment instance.
   */
  public interface AutoFeatureSubcomponent extends AndroidInjector<FooterControlPanelFragment> {

    abstract class Builder extends AndroidInjector.Builder<FooterControlPanelFragment> {
    }
  }
}
