/*
 * Fetches the production config and fans the result out to the registered callbacks. init posts
 * the work to the main looper. There it builds a Retrofit API on the shared ComboNetClient and
 * subscribes through the Rx adapter. Both success and error reach finish, which tells each
 * callback registered by then. A callback registered after finish has run is not told.
 */
package com.landaren.combo.config

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.RetrofitCall
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.combo.utils.JSONHelperGson
import com.torvinor.framework.utils.ComboLog
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.HttpUrl.Companion.toHttpUrl
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The production remote config, fetched from the current env's PROD_CONFIG_URL through the Rx adapter
 * (unwrapped, timed out and retried there); callbacks run on the main thread.
 */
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
            val url = ConfigCenter.currentConfig().PROD_CONFIG_URL
            // Retrofit needs a base URL, so the root of the config URL serves as the base while
            // @Url carries the full address; toHttpUrl throws on a malformed URL.
            val api = Retrofit.Builder().baseUrl(url.toHttpUrl().resolve("/")!!).client(ComboNetClient.client())
                .addConverterFactory(GsonConverterFactory.create(JSONHelperGson())).build().create(ProdConfigApi::class.java)
            RxJavaObservableAdapter.adapt(RetrofitCall(api.config(url))).subscribe({ finish(it) }, {
                ComboLog.w("prod config failed", it)
                finish(null)
            })
        }
    }

    fun registerConfigReadyCallback(callback: IConfigReadyCallback) {
        callbacks.add(callback)
    }

    private fun finish(config: Map<String, Any>?) {
        for (callback in callbacks) {
            // On success whenReady gets the map before onReady is called; on failure each callback
            // gets whenFail with an empty map, never partial data.
            if (config != null) {
                callback.whenReady(config)
                callback.onReady()
            } else {
                callback.whenFail(emptyMap())
            }
        }
    }

    private interface ProdConfigApi {
        @GET
        fun config(@Url url: String): Call<BaseResponse<Map<String, Any>>>
    }
}
