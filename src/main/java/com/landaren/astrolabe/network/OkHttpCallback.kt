package com.landaren.astrolabe.network

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/** Turns an OkHttp result into ICallback calls. The retry settings stay unused: RequestManager turns retry off. */
class OkHttpCallback(
    private val callback: ICallback?,
    maxFailRetryNumber: Int,
    needFailRetry: Boolean
) : Callback {
    override fun onResponse(call: Call, response: Response) {
        val body = response.use { it.body?.string().orEmpty() }
        if (response.isSuccessful) callback?.onSuccess(body) else callback?.onFail("http ${response.code}: $body", null)
    }

    override fun onFailure(call: Call, e: IOException) {
        callback?.onFail(e.toString(), e)
    }
}
