/*
 * Lets Dagger obtain a DeviceRotationManager. provide() fetches the platform SensorManager from
 * its provider and passes it to CameraModule.provideSensorController. Each get() goes through
 * provide() and creates a new manager.
 */
package com.quarerio.dslr4k.pro.di;

import android.hardware.SensorManager;

import com.quarerio.dslr4k.pro.imagesave.DeviceRotationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideSensorControllerFactory
        implements Factory<DeviceRotationManager> {
  private final CameraModule module;
  private final Provider<SensorManager> sensorManagerProvider;

  public ProvideSensorControllerFactory(
      CameraModule module, Provider<SensorManager> sensorManagerProvider) {
    this.module = module;
    this.sensorManagerProvider = sensorManagerProvider;
  }

  public static ProvideSensorControllerFactory create(
      CameraModule module, Provider<SensorManager> sensorManagerProvider) {
    return new ProvideSensorControllerFactory(module, sensorManagerProvider);
  }

  public DeviceRotationManager provide() {
    // checkNotNull throws a NullPointerException with the given message when the module returns
    // null, rather than returning it.
    return Preconditions.checkNotNull(
        module.provideSensorController(sensorManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DeviceRotationManager get() {
    return provide();
  }
}
