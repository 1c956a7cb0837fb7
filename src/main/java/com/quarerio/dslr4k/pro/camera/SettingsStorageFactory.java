package com.quarerio.dslr4k.pro.camera;

import a.b.c;
import a.b.e;

import com.quarerio.dslr4k.pro.base.storage.Storage;
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository;

import javax.a.a_2;

/**
 * Mirrors CameraStorageFactory but yields a UserPreferencesRepository; the module is called again
 * and the Storage provider read again on every get().
 */
public final class SettingsStorageFactory implements c<UserPreferencesRepository> {
  private final CameraModule module;

  private final a_2<Storage> dbStorageProvider;

  public SettingsStorageFactory(CameraModule module, a_2<Storage> dbStorageProvider) {
    this.module = module;
    this.dbStorageProvider = dbStorageProvider;
  }

  public UserPreferencesRepository get() {
    return e.a(module.provideSettingsStorage(dbStorageProvider.b()
    ), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public UserPreferencesRepository b() {
    return get();
  }

  /**
   * Equivalent to calling the constructor directly; it holds the module and provider and builds
   * nothing until get() is called.
   */
  public static SettingsStorageFactory create(CameraModule module, a_2<Storage> dbStorageProvider) {
    return new SettingsStorageFactory(module, dbStorageProvider);
  }
}
