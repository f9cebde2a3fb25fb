package com.landaren.combo.font

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The HTTP client of the font download. */
class DownloadHelper private constructor() {
    private var client = OkHttpClient()

    /** Idle connections are kept for the given seconds (the prod config's http_keep_alive_time). */
    fun resetKeepAliveConnectTime(seconds: Int) {
        client = client.newBuilder().connectionPool(ConnectionPool(5, seconds.toLong(), TimeUnit.SECONDS)).build()
    }

    companion object {
        private val shared by lazy { DownloadHelper() }

        @JvmStatic
        fun getInstance(): DownloadHelper = shared
    }
}
