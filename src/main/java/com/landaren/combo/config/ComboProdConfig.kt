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

/** The production remote config, fetched from the current env's PROD_CONFIG_URL; callbacks run on the main thread. */
class ComboProdConfig {

    interface IConfigReadyCallback {
        fun onReady() {}

        fun whenReady(config: Map<String, Any>) {}

        fun whenFail(config: Map<String, Any>) {}
    }

    private val callbacks = CopyOnWriteArrayList<IConfigReadyCallback>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Sent from the main looper, so the app's start has installed the global interceptors first. */
    fun init(context: Context) {
        mainHandler.post {
            val request = Request.Builder().url(ConfigCenter.currentConfig().PROD_CONFIG_URL).build()
            ComboNetClient.client().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    ComboLog.w("prod config failed", e)
                    finish(null)
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.use { if (it.isSuccessful) it.body?.string() else null }
                    val parsed = body?.let { JSONHelper.fromJSON<BaseResponse<Map<String, Any>>>(it, PROD_CONFIG_TYPE) }
                    finish(parsed?.takeIf { it.retcode == 0 }?.data)
                }
            })
        }
    }

    fun registerConfigReadyCallback(callback: IConfigReadyCallback) {
        callbacks.add(callback)
    }

    private fun finish(config: Map<String, Any>?) {
        mainHandler.post {
            for (callback in callbacks) {
                if (config != null) {
                    callback.whenReady(config)
                    callback.onReady()
                } else {
                    callback.whenFail(emptyMap())
                }
            }
        }
    }

    private companion object {
        val PROD_CONFIG_TYPE = object : TypeToken<BaseResponse<Map<String, Any>>>() {}.type
    }
}
