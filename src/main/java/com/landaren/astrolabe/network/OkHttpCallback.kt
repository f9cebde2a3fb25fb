package com.landaren.astrolabe.network

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/** Turns an OkHttp result into ICallback calls; with needFailRetry a failed call is sent again up to maxFailRetryNumber times. */
class OkHttpCallback(
    private val callback: ICallback?,
    private val maxFailRetryNumber: Int,
    private val needFailRetry: Boolean
) : Callback {
    private var retries = 0

    override fun onResponse(call: Call, response: Response) {
        val body = response.use { it.body?.string().orEmpty() }
        if (response.isSuccessful) callback?.onSuccess(body)
        else fail(call, "http ${response.code}: $body", null)
    }

    override fun onFailure(call: Call, e: IOException) = fail(call, e.toString(), e)

    private fun fail(call: Call, message: String, e: Exception?) {
        if (needFailRetry && retries < maxFailRetryNumber && !call.isCanceled()) {
            retries++
            call.clone().enqueue(this)
        } else {
            callback?.onFail(message, e)
        }
    }
}
