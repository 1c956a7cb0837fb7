package com.quarerio.dslr4k.pro.camera;

import a.b.c;
import a.b.e;

import com.quarerio.dslr4k.pro.base.storage.Storage;
import com.quarerio.dslr4k.pro.data.settings.CameraSettingsRepository;

import javax.a.a_2;

/**
 * Nothing is cached here, so every get() or b() call asks the module for a new
 * CameraSettingsRepository.
 */
public final class CameraStorageFactory implements c<CameraSettingsRepository> {
  private final CameraModule module;

  private final a_2<Storage> dbStorageProvider;

  public CameraStorageFactory(CameraModule module, a_2<Storage> dbStorageProvider) {
    this.module = module;
    this.dbStorageProvider = dbStorageProvider;
  }

  public CameraSettingsRepository get() {
    // The Storage provider is read on each call, so each repository receives whatever the provider
    // yields at that moment.
    return e.a(module.provideCameraStorage(dbStorageProvider.b()
    ), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CameraSettingsRepository b() {
    return get();
  }

  public static CameraStorageFactory create(CameraModule module, a_2<Storage> dbStorageProvider) {
    return new CameraStorageFactory(module, dbStorageProvider);
  }
}
