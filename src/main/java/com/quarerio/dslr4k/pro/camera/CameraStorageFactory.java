/*
 * Supplies CameraSettingsRepository objects for dependency injection by chaining two sources.
 * get() pulls a Storage from dbStorageProvider, hands it to StorageModule.provideCameraStorage,
 * and checks the result for null before returning it.
 */
package com.quarerio.dslr4k.pro.camera;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.quarerio.dslr4k.pro.base.storage.Storage;
import com.quarerio.dslr4k.pro.data.settings.CameraSettingsRepository;

import javax.inject.Provider;

/**
 * Nothing is cached here, so every get() call asks the module for a new
 * CameraSettingsRepository.
 */
public final class CameraStorageFactory implements Factory<CameraSettingsRepository> {
  private final StorageModule module;

  /**
   * Read once per get(), so whether repositories share one Storage depends on what this provider
   * returns on each call.
   */
  private final Provider<Storage> dbStorageProvider;

  public CameraStorageFactory(StorageModule module, Provider<Storage> dbStorageProvider) {
    this.module = module;
    this.dbStorageProvider = dbStorageProvider;
  }

  public CameraSettingsRepository get() {
    // A null result from the module raises NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(module.provideCameraStorage(dbStorageProvider.get()
    ), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CameraStorageFactory create(StorageModule module, Provider<Storage> dbStorageProvider) {
    return new CameraStorageFactory(module, dbStorageProvider);
  }
}
