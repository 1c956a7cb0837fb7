/*
 * Declares the one injection entry point, which takes the MomentApplication instance.
 */
package com.quarerio.dslr4k.pro.di2;

import com.quarerio.dslr4k.pro.MomentApplication;

public interface ApplicationInjector {
  void inject(MomentApplication application);
}
