package com.torvinor.framework

import android.os.Looper
import com.torvinor.framework.utils.ComboLog

/**
 * Default uncaught-exception handler: a crash of the OAID vendor SDK on one of its own threads is
 * logged and dropped; every other crash goes to the previous handler.
 */
class OAIdHandler(private val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        val fromOaidSdk = e.stackTrace.any { it.className.startsWith(OAID_SDK_PACKAGE) }
        if (fromOaidSdk && t !== Looper.getMainLooper().thread) {
            ComboLog.w("oaid sdk crashed on ${t.name}", e)
            return
        }
        previous?.uncaughtException(t, e)
    }

    private companion object {
        const val OAID_SDK_PACKAGE = "com.bun.miitmdid"
    }
}
