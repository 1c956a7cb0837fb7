/*
 * Dagger factory that supplies the SensorManager from SystemServiceProvider.getSensorManager. Each
 * get call asks the provider again, with nothing cached here. A null result is rejected by
 * Preconditions.checkNotNull, which throws NullPointerException, because the binding is not marked
 * nullable. create is equivalent to calling the constructor.
 */
package com.quarerio.dslr4k.pro.di2;

import android.hardware.SensorManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SensorManagerFactory implements Factory<SensorManager> {
  private final SystemServiceProvider systemServiceProvider;

  public SensorManagerFactory(SystemServiceProvider systemServiceProvider) {
    this.systemServiceProvider = systemServiceProvider;
  }


  public static SensorManagerFactory create(SystemServiceProvider systemServiceProvider) {
    return new SensorManagerFactory(systemServiceProvider);
  }

  public SensorManager provideSensorManager() {
    return Preconditions.checkNotNull(systemServiceProvider.getSensorManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SensorManager get() {
    return provideSensorManager();
  }
}
