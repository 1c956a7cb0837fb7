package com.quarerio.dslr4k.pro.camera;

import a.b.c;
import a.b.e;

import android.content.Context;

import com.quarerio.dslr4k.pro.base.storage.Storage;

import javax.a.a_2;

/**
 * Each get() builds a new PaperStorage from the current Context; sharing one store depends on the
 * caller keeping the result.
 */
public final class DbStorageFactory implements c<Storage> {
  private final CameraModule module;

  private final a_2<Context> contextProvider;

  public DbStorageFactory(CameraModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public Storage get() {
    // The result passes through e.a, so a null return cannot reach callers unchecked.
    return e.a(module.provideDbStorage(contextProvider.b()
    ), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Storage b() {
    return get();
  }

  public static DbStorageFactory create(CameraModule module, a_2<Context> contextProvider) {
    return new DbStorageFactory(module, contextProvider);
  }
}
