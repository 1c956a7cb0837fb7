/*
 * Builds UserPreferencesRepository objects the same way the camera-settings factory builds its
 * repository. get() fetches a Storage from dbStorageProvider, passes it to
 * StorageModule.provideSettingsStorage and null-checks the result.
 */
package com.quarerio.dslr4k.pro.camera;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.quarerio.dslr4k.pro.base.storage.Storage;
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository;

import javax.inject.Provider;

public final class SettingsStorageFactory implements Factory<UserPreferencesRepository> {
  private final StorageModule module;

  private final Provider<Storage> dbStorageProvider;

  public SettingsStorageFactory(StorageModule module, Provider<Storage> dbStorageProvider) {
    this.module = module;
    this.dbStorageProvider = dbStorageProvider;
  }

  public UserPreferencesRepository get() {
    // Two get() calls build two repositories, each over whatever Storage the provider returns at
    // that moment.
    return Preconditions.checkNotNull(module.provideSettingsStorage(dbStorageProvider.get()
    ), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SettingsStorageFactory create(StorageModule module, Provider<Storage> dbStorageProvider) {
    return new SettingsStorageFactory(module, dbStorageProvider);
  }
}
