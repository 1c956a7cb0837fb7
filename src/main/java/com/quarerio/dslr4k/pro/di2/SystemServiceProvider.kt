package com.quarerio.dslr4k.pro.di2

import android.app.Application
import android.content.Context
import android.hardware.SensorManager

/**
 * Gives access to the application context and the sensor service, looking both up again on every
 * read instead of caching them.
 */
class SystemServiceProvider(private var application: Application) {

    val appContext: Context
        get() = application.applicationContext

    val sensorManager: SensorManager
        get() = appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
}
