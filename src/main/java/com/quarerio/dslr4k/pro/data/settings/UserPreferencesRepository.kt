/*
 * Keeps a single UserPreferences object in the injected Storage under one fixed key and serves it
 * through the AbstractProvider query and save contract. Reads wrap the key name in a Key object
 * and take the only element of the one-item list from query. Each flag setter loads the stored
 * object, changes one field and writes the whole object back, so the other preferences keep the
 * values they were loaded with.
 */
package com.quarerio.dslr4k.pro.data.settings

import com.quarerio.dslr4k.pro.base.model.AbstractProvider
import com.quarerio.dslr4k.pro.base.model.Provider
import com.quarerio.dslr4k.pro.base.storage.Storage
import com.quarerio.dslr4k.pro.camera.device.UserPreferences

class UserPreferencesRepository(private val dbStorage: Storage) : AbstractProvider<UserPreferences>() {
    companion object {
        private const val USER_PREFERENCES = "USER_PREFERENCES"
    }

    public fun getUserPreferences(): UserPreferences {
        val settings = query(object : AbstractProvider.Key {
            override fun getName(): String {
                return USER_PREFERENCES
            }
        })
        return settings[0]
    }

    public override fun query(specification: Provider.Tag): List<UserPreferences> {
        // A Tag that is not an AbstractProvider.Key throws ClassCastException, and so does a
        // stored value that is not a UserPreferences.
        val key = specification as AbstractProvider.Key
        val settings = dbStorage.get(key.getName(), UserPreferences()) as UserPreferences
        return listOf(settings)
    }

    override fun save(item: UserPreferences) {
        dbStorage.put(USER_PREFERENCES, item)
    }

    fun setHistogramEnabled(value: Boolean) {
        val settings = getUserPreferences()
        settings.setHistogramEnabled(value)
        save(settings)
    }

    fun setLocationEnabled(value: Boolean) {
        val settings = getUserPreferences()
        settings.setLocationEnabled(value)
        save(settings)
    }
}
