package com.landaren.combo

import android.util.Log

/** Traces every invoke and every callback as a log line. */
object SDKInternalTracer {
    private const val TAG = "ComboInvoke"

    fun reportInvoke(index: Int, path: String, params: String?) {
        Log.d(TAG, "invoke #$index $path($params)")
    }

    fun reportCallback(invokeIndex: Int, invokeName: String, json: String) {
        Log.d(TAG, "callback #$invokeIndex $invokeName: $json")
    }
}
