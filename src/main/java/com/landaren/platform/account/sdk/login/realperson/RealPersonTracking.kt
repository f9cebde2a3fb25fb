package com.landaren.platform.account.sdk.login.realperson

import android.util.Log

/** Tracking of the real-person camera permission step, as log lines. */
object RealPersonTracking {

    private const val TAG = "RealPersonTracking"

    fun realPersonCallPermission() {
        Log.i(TAG, "call_permission")
    }

    fun realPersonCallPermissionSucceed() {
        Log.i(TAG, "call_permission succeed")
    }

    fun realPersonCallPermissionFailed() {
        Log.i(TAG, "call_permission failed")
    }
}
