/*
 * Holds the construction rules for the storage layer: a Context becomes a PaperStorage, and a
 * Storage becomes either a CameraSettingsRepository or a UserPreferencesRepository. The three
 * factories in this package call these methods with values from their providers. The module keeps
 * no fields, so calls do not affect one another.
 */
package com.quarerio.dslr4k.pro.camera;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import com.quarerio.dslr4k.pro.base.storage.PaperStorage;
import com.quarerio.dslr4k.pro.base.storage.Storage;
import com.quarerio.dslr4k.pro.data.settings.CameraSettingsRepository;
import com.quarerio.dslr4k.pro.data.settings.UserPreferencesRepository;

/**
 * Each provide method builds a new instance per call and rejects a null argument through Intrinsics.checkParameterIsNotNull
 * before construction.
 */
public final class StorageModule {
    public final Storage provideDbStorage(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The declared return type is Storage, so callers depend only on that interface and not on
        // PaperStorage.
        return new PaperStorage(context);
    }

    public final CameraSettingsRepository provideCameraStorage(Storage dbStorage) {
        Intrinsics.checkParameterIsNotNull(dbStorage, "dbStorage");
        return new CameraSettingsRepository(dbStorage);
    }

    public final UserPreferencesRepository provideSettingsStorage(Storage dbStorage) {
        Intrinsics.checkParameterIsNotNull(dbStorage, "dbStorage");
        return new UserPreferencesRepository(dbStorage);
    }
}
