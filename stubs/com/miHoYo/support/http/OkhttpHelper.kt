// Stand-in for the support library's OkHttp client holder: one shared client with the added interceptors and keep-alive.
package com.miHoYo.support.http

import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object OkhttpHelper {
    private val interceptors = mutableListOf<Interceptor>()
    private var keepAliveSeconds = 300L

    /** The shared client; rebuilt whenever an interceptor or the keep-alive time changes. */
    @Volatile
    @JvmStatic
    var client: OkHttpClient = build()
        private set

    @Synchronized
    private fun build(): OkHttpClient = OkHttpClient.Builder()
        .connectionPool(ConnectionPool(5, keepAliveSeconds, TimeUnit.SECONDS))
        .apply { interceptors.forEach { addInterceptor(it) } }
        .build()

    @JvmStatic
    @Synchronized
    fun resetKeepAliveConnectTime(seconds: Int) {
        if (seconds <= 0) return
        keepAliveSeconds = seconds.toLong()
        client = build()
    }

    @JvmStatic
    @Synchronized
    fun addOkHttpClientsInterceptor(interceptor: Interceptor) {
        interceptors.add(interceptor)
        client = build()
    }
}
