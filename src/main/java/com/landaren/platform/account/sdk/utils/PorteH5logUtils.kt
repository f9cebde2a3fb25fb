/*
 * Both calls only write log lines under the PorteH5log tag. Reports are logged at info level with
 * their map, alarms at warning level with code and message.
 */
package com.landaren.platform.account.sdk.utils

import android.util.Log

/** H5-log events and alarms, as log lines. */
object PorteH5logUtils {

    private const val TAG = "PorteH5log"

    fun report(module: String, event: String, params: Map<String, String?> = emptyMap()) {
        Log.i(TAG, "$module/$event $params")
    }

    fun alarm(module: String, event: String, code: Int, msg: String) {
        Log.w(TAG, "$module/$event alarm $code: $msg")
    }
}
