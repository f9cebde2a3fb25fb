/*
 * Writes debug, warning and error lines under the OAIDKit tag; warnings and errors include a
 * throwable.
 */
package com.landaren.platform.oaidkit.util

import android.util.Log

object LogUtil {
    private const val TAG = "OAIDKit"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun w(msg: String, t: Throwable) {
        Log.w(TAG, msg, t)
    }

    fun e(msg: String, t: Throwable) {
        Log.e(TAG, msg, t)
    }
}
