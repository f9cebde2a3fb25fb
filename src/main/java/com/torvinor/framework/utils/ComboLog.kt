/*
 * Thin wrapper over android.util.Log under one tag, "TorviNor" until init replaces it; init does
 * not use its context.
 */
package com.torvinor.framework.utils

import android.content.Context
import android.util.Log

/** The SDK's tagged logger. */
object ComboLog {
    private var tag = "TorviNor"

    fun init(context: Context, tag: String) {
        this.tag = tag
    }

    fun d(msg: String) {
        Log.d(tag, msg)
    }

    fun w(msg: String, tr: Throwable? = null) {
        Log.w(tag, msg, tr)
    }

    fun e(msg: String, tr: Throwable? = null) {
        Log.e(tag, msg, tr)
    }
}
