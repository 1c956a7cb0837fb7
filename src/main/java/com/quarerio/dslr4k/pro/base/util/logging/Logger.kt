/*
 * Each call goes to android.util.Log at the matching level, and the message passes through
 * Kotlin's toString, so a null message is logged as the text "null". The short names d, w and e do
 * the work, and debug, warn, warning, log and error only forward to them, so a change there
 * reaches all their callers.
 */
package com.quarerio.dslr4k.pro.base.util.logging

import android.util.Log

/**
 * The app's log facade over android.util.Log: Logger.x(...) from Kotlin, Logger.INSTANCE or
 * Logger.instance from Java.
 */
object Logger {
    @JvmField
    val instance: Logger = this

    fun d(tag: String, message: String?) {
        Log.d(tag, message.toString())
    }

    fun debug(tag: String, message: String?) = d(tag, message)

    fun verbose(tag: String, message: String?) {
        Log.v(tag, message.toString())
    }

    fun info(tag: String, message: String?) {
        Log.i(tag, message.toString())
    }

    @JvmOverloads
    fun w(tag: String, message: String?, error: Throwable? = null) {
        Log.w(tag, message.toString(), error)
    }

    fun warn(tag: String, message: String?) = w(tag, message)

    @JvmOverloads
    fun warning(tag: String, message: String?, error: Throwable? = null) = w(tag, message, error)

    @JvmOverloads
    fun log(tag: String, message: String?, error: Throwable? = null) = w(tag, message, error)

    @JvmOverloads
    fun e(tag: String, message: String?, error: Throwable? = null) {
        Log.e(tag, message.toString(), error)
    }

    @JvmOverloads
    fun error(tag: String, message: String?, error: Throwable? = null) = e(tag, message, error)
}
