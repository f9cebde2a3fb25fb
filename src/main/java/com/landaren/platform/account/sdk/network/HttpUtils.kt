package com.landaren.platform.account.sdk.network

import com.google.gson.Gson
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.constant.PorteConst
import com.landaren.platform.account.sdk.risk.RiskManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object HttpUtils {

    /** When set, every service goes to this host instead of the one it names (a test server). */
    var hostOverride: String? = null

    internal val gson = Gson()

    internal val client: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor { chain ->
            val builder = chain.request().newBuilder()
            headers().forEach { (key, value) -> builder.header(key, value) }
            chain.proceed(builder.build())
        }.build()
    }

    /** The headers every account request carries; web pages read them too. */
    fun headers(): Map<String, String> = mapOf(
        "x-rpc-app_id" to PorteInfo.appId,
        "x-rpc-client_type" to PorteInfo.clientType.toString(),
        "x-rpc-game_biz" to PorteInfo.gameBiz,
        "x-rpc-app_version" to PorteInfo.appVersion,
        "x-rpc-sdk_version" to PorteConst.SDK_VERISON,
        "x-rpc-device_fp" to RiskManager.getDeviceFp()
    )

    /** Null when the host is not a valid base URL. */
    fun <T> create(service: Class<T>, baseUrl: String): T? = try {
        Retrofit.Builder()
            .baseUrl(hostOverride ?: baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
            .create(service)
    } catch (e: IllegalArgumentException) {
        null
    }
}

/** Works on the io scheduler and delivers on the main thread. */
fun <T> Observable<T>.dispatchDefault(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.simpleSubscribe(onNext: (T) -> Unit, onError: (Throwable) -> Unit): Subscription =
    subscribe({ onNext(it) }, { onError(it) })
