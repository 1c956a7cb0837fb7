/*
 * Dagger factory that supplies the application Context from SystemServiceProvider.getAppContext.
 * Each get call asks the provider again, with nothing cached here. A null result is rejected by
 * Preconditions.checkNotNull, which throws NullPointerException with the message shown, because
 * the binding is not marked nullable.
 */
package com.quarerio.dslr4k.pro.di2;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final SystemServiceProvider systemServiceProvider;

  public ContextFactory(SystemServiceProvider systemServiceProvider) {
    this.systemServiceProvider = systemServiceProvider;
  }


  public static ContextFactory create(SystemServiceProvider systemServiceProvider) {
    return new ContextFactory(systemServiceProvider);
  }

  public Context provideContext() {
    return Preconditions.checkNotNull(systemServiceProvider.getAppContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Context get() {
    return provideContext();
  }
}
