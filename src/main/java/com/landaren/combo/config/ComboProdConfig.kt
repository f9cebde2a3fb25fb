package com.landaren.combo.config

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.reflect.TypeToken
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.utils.JSONHelper
import com.torvinor.framework.utils.ComboLog
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/**
 * The production remote config, fetched from the current env's PROD_CONFIG_URL. Callbacks run on
 * the main thread; one registered after the result is told at once.
 */
class ComboProdConfig {

    interface IConfigReadyCallback {
        fun onReady() {}

        fun whenReady(config: Map<String, Any>) {}

        fun whenFail(config: Map<String, Any>) {}
    }

    private enum class State { LOADING, READY, FAILED }

    private val callbacks = CopyOnWriteArrayList<IConfigReadyCallback>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var state = State.LOADING
    private var config: Map<String, Any> = emptyMap()
    private var call: Call? = null

    /**
     * (Re)loads the config; an earlier load still running is dropped. The request is sent from the
     * main looper, so the app's start has installed the global interceptors first.
     */
    fun init(context: Context) {
        state = State.LOADING
        mainHandler.post { load() }
    }

    private fun load() {
        call?.cancel()
        val request = try {
            Request.Builder().url(ConfigCenter.currentConfig().PROD_CONFIG_URL).build()
        } catch (e: IllegalArgumentException) {
            ComboLog.w("bad prod config url", e)
            call = null
            finish(null)
            return
        }
        val newCall = ComboNetClient.client().newCall(request)
        call = newCall
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                ComboLog.w("prod config failed", e)
                deliver(call, null)
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.use { if (it.isSuccessful) it.body?.string() else null }
                val parsed = body?.let {
                    JSONHelper.fromJSON<BaseResponse<Map<String, Any>>>(it, PROD_CONFIG_TYPE)
                }
                deliver(call, parsed?.takeIf { it.retcode == 0 }?.data)
            }
        })
    }

    fun registerConfigReadyCallback(callback: IConfigReadyCallback) {
        callbacks.add(callback)
        if (state != State.LOADING) mainHandler.post { tell(callback) }
    }

    private fun deliver(from: Call, data: Map<String, Any>?) {
        mainHandler.post { if (from === call) finish(data) }
    }

    private fun finish(data: Map<String, Any>?) {
        config = data ?: emptyMap()
        state = if (data != null) State.READY else State.FAILED
        callbacks.forEach { tell(it) }
    }

    private fun tell(callback: IConfigReadyCallback) {
        if (state == State.READY) {
            callback.whenReady(config)
            callback.onReady()
        } else {
            callback.whenFail(config)
        }
    }

    private companion object {
        val PROD_CONFIG_TYPE = object : TypeToken<BaseResponse<Map<String, Any>>>() {}.type
    }
}
