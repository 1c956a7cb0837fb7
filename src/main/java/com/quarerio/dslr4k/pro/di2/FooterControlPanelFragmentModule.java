/*
 * Declares a Dagger Android subcomponent, with its abstract builder, that injects
 * FooterControlPanelFragment; the enclosing module class declares nothing else.
 */
package com.quarerio.dslr4k.pro.di2;

import com.quarerio.dslr4k.pro.feature.camerasettings.FooterControlPanelFragment;
import dagger.android.AndroidInjector;

public abstract class FooterControlPanelFragmentModule {

  public interface FooterControlPanelSubcomponent extends AndroidInjector<FooterControlPanelFragment> {

    abstract class Builder extends AndroidInjector.Builder<FooterControlPanelFragment> {
    }
  }
}
