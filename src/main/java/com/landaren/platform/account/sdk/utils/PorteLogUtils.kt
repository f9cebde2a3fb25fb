/*
 * Logs under the Porte tag at info, warning and error level; a null error message prints as
 * "null".
 */
package com.landaren.platform.account.sdk.utils

import android.util.Log

object PorteLogUtils {

    private const val TAG = "Porte"

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun reportWarning(msg: String) {
        Log.w(TAG, msg)
    }

    fun reportError(msg: String?) {
        Log.e(TAG, msg.toString())
    }
}
