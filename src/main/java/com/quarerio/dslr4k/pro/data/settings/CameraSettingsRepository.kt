/*
 * Keeps a single CameraSettings object in the injected Storage under one fixed key and serves it
 * through the AbstractProvider query and save contract. getCameraSettings wraps that key name in a
 * Key object and returns the only element of the one-item list that query builds.
 */
package com.quarerio.dslr4k.pro.data.settings

import com.quarerio.dslr4k.pro.base.model.AbstractProvider
import com.quarerio.dslr4k.pro.base.model.Provider
import com.quarerio.dslr4k.pro.base.storage.Storage
import com.quarerio.dslr4k.pro.camera.device.CameraSettings

class CameraSettingsRepository(private val dbStorage: Storage) : AbstractProvider<CameraSettings>() {
    companion object {
        private const val CAMERA_SETTINGS = "CAMERA_SETTINGS"
    }

    public fun getCameraSettings(): CameraSettings {
        val settings = query(object : AbstractProvider.Key {
            override fun getName(): String {
                return CAMERA_SETTINGS
            }
        })
        return settings[0]
    }

    override fun query(specification: Provider.Tag): List<CameraSettings> {
        // Any Tag that is not an AbstractProvider.Key throws ClassCastException here, and so does
        // a stored value of another type on the next line.
        val key = specification as AbstractProvider.Key
        val settings = dbStorage.get(key.getName(), CameraSettings()) as CameraSettings
        return listOf(settings)
    }

    override fun save(item: CameraSettings) {
        dbStorage.put(CAMERA_SETTINGS, item)
    }
}
