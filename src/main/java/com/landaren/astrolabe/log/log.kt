/*
 * enable is checked on every call, so switching it affects only later lines. e passes its
 * throwable, which may be null, straight to Log.e.
 */
package com.landaren.astrolabe.log

import android.util.Log

/** The SDK's logcat logger, silent unless enabled. */
@Suppress("ClassName")
object log {
    var enable = false

    fun i(tag: String, msg: String) {
        if (enable) Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        if (enable) Log.w(tag, msg)
    }

    fun e(tag: String, msg: String, t: Throwable? = null) {
        if (enable) Log.e(tag, msg, t)
    }
}
