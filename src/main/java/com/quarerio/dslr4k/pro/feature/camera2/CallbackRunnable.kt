/*
 * Wraps a Kotlin lambda as a Runnable so it can be posted to a Handler.
 */
package com.quarerio.dslr4k.pro.feature.camera2

internal class CallbackRunnable constructor(private val callback: () -> Unit) : Runnable {
    override fun run() {
        callback()
    }
}
