/*
 * Supplies the Storage behind the settings repositories. Each get() takes a Context from
 * contextProvider and passes it to StorageModule.provideDbStorage, which builds a new
 * PaperStorage.
 */
package com.quarerio.dslr4k.pro.camera;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import com.quarerio.dslr4k.pro.base.storage.Storage;

import javax.inject.Provider;

public final class DbStorageFactory implements Factory<Storage> {
  private final StorageModule module;

  /**
   * Read on every get(); the module rejects a null Context before any storage is built.
   */
  private final Provider<Context> contextProvider;

  public DbStorageFactory(StorageModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public Storage get() {
    // The result passes through Preconditions.checkNotNull, so a null return cannot reach callers unchecked.
    return Preconditions.checkNotNull(module.provideDbStorage(contextProvider.get()
    ), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DbStorageFactory create(StorageModule module, Provider<Context> contextProvider) {
    return new DbStorageFactory(module, contextProvider);
  }
}
