/*
 * Static helpers that log channel messages at debug or warning level under one tag.
 */
package com.landaren.combo.channel.plugin

import android.util.Log

object ChannelLog {
    private const val TAG = "ComboChannel"

    @JvmStatic
    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun w(msg: String) {
        Log.w(TAG, msg)
    }
}
