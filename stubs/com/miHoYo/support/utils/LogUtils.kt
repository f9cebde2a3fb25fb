// Stand-in for the support library's logger: writes through android.util.Log.
package com.miHoYo.support.utils

import android.util.Log

object LogUtils {
    private const val TAG = "combo"

    @JvmStatic
    fun d(msg: String?) {
        Log.d(TAG, msg ?: "null")
    }

    @JvmStatic
    fun v(msg: String?) {
        Log.v(TAG, msg ?: "null")
    }
}
