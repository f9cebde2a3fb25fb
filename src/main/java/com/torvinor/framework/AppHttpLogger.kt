package com.torvinor.framework

import com.torvinor.framework.utils.ComboLog
import okhttp3.logging.HttpLoggingInterceptor

/** Where the SDK's HTTP log lines go. */
object AppHttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        ComboLog.d(message)
    }
}
