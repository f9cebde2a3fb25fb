/*
 * Builds the shared OkHttpClient lazily and caches it. Adding an interceptor or calling
 * newInstanceDueToKeepAlive drops the cache, so the next client() call builds a new client with
 * every interceptor and NetClient's current keep-alive seconds.
 */
package com.landaren.combo.common

import android.os.Build
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.NetClient
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/** The SDK's shared HTTP client, with its global interceptors and headers and the UI-test flag. */
object ComboNetClient {
    var enableUiAutoTest = false
        private set

    private val interceptors = CopyOnWriteArrayList<Interceptor>()

    private var client: OkHttpClient? = null

    fun addGlobalInterceptor(interceptor: Interceptor) {
        interceptors.add(interceptor)
        // Clients already handed out keep their old interceptor list; only clients built after
        // this call carry the new one.
        client = null
    }

    /** Headers every request carries. */
    fun getHttpHeader(): Map<String, String> = mapOf(
        "x-rpc-combo_version" to SDKInfo.getComboVersion(),
        "x-rpc-sys_version" to Build.VERSION.RELEASE.orEmpty(),
        "x-rpc-device_id" to SDKInfo.deviceId(),
        "x-rpc-channel_id" to SDKInfo.getChannelId().toString()
    )

    fun switchUiAutoTest(enable: Boolean) {
        enableUiAutoTest = enable
    }

    /** Rebuilds the client so it takes NetClient's keep-alive time. */
    fun newInstanceDueToKeepAlive() {
        client = null
    }

    /**
     * Synchronized so two first calls do not each build a client; the pool keeps at most 5 idle
     * connections.
     */
    @Synchronized
    fun client(): OkHttpClient = client ?: OkHttpClient.Builder()
        .connectionPool(ConnectionPool(5, NetClient.keepAliveSeconds.toLong(), TimeUnit.SECONDS))
        .apply { interceptors.forEach { addInterceptor(it) } }
        .build()
        .also { client = it }
}
