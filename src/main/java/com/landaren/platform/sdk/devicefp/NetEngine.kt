/*
 * Both request helpers share one OkHttp client, with a 15-second call timeout, and one deliver
 * step. beginGetRequest enqueues a GET and answers on OkHttp's callback thread. syncPostRequest
 * serializes the request with the converter, posts it as JSON and answers on the caller's thread.
 * setEnv changes the env that decides whether replies are logged.
 */
package com.landaren.platform.sdk.devicefp

import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The device-fp HTTP calls. The server answers `{"retcode": 0, "message": …, "data": {…}}`; a
 * non-zero retcode or HTTP error is a failure, and the converter gets `data` as text.
 * Outside the "prod" env each answer is logged.
 */
object NetEngine {
    interface CommonCallback<T> {
        fun onSuccess(response: T)

        fun onFailure(exception: Exception)
    }

    interface IConverter<Req, Resp> {
        fun requestToString(request: Req): String

        fun stringToResponse(response: String): Resp
    }

    /**
     * Starts as "prod", so nothing is logged until setEnv sets another value.
     */
    private var env = "prod"
    /**
     * callTimeout covers the whole call, from connecting to reading the body. A call running past
     * 15 seconds fails with an InterruptedIOException.
     */
    private val client = OkHttpClient.Builder().callTimeout(15, TimeUnit.SECONDS).build()

    fun setEnv(env: String) {
        this.env = env
    }

    fun <Req, Resp> beginGetRequest(url: String, request: Req, callback: CommonCallback<Resp>, converter: IConverter<Req, Resp>) {
        // Request.Builder.url throws for a malformed URL. That error is reported through onFailure
        // instead of escaping.
        val call = try {
            client.newCall(Request.Builder().url(url).get().build())
        } catch (e: Exception) {
            return callback.onFailure(e)
        }
        call.enqueue(object : Callback {
            // Network errors, timeouts and cancellations arrive here on an OkHttp thread.
            override fun onFailure(call: Call, e: IOException) = callback.onFailure(e)

            override fun onResponse(call: Call, response: Response) = deliver(response, callback, converter)
        })
    }

    /** Blocks the calling thread; run it off the main thread. */
    fun <Req, Resp> syncPostRequest(url: String, request: Req, callback: CommonCallback<Resp>, converter: IConverter<Req, Resp>) {
        // execute blocks until the reply arrives or the 15-second timeout passes. Conversion,
        // network and timeout errors all end in onFailure.
        val response = try {
            val body = converter.requestToString(request).toRequestBody("application/json".toMediaType())
            client.newCall(Request.Builder().url(url).post(body).build()).execute()
        } catch (e: Exception) {
            return callback.onFailure(e)
        }
        deliver(response, callback, converter)
    }

    private fun <Req, Resp> deliver(response: Response, callback: CommonCallback<Resp>, converter: IConverter<Req, Resp>) {
        val result = try {
            // use closes the response once the body is read. An HTTP error is thrown with its code
            // and body, so a 404 with body "x" fails as "http 404: x".
            val text = response.use { it.body?.string().orEmpty().also { b -> if (!it.isSuccessful) throw IOException("http ${it.code}: $b") } }
            if (env != "prod") Log.d("NetEngine", "${response.request.url}: $text")
            val json = JSONObject(text)
            // A missing retcode counts as -1, so a body without one fails too. For example,
            // {"retcode": 5, "message": "m"} fails as "retcode 5: m".
            if (json.optInt("retcode", -1) != 0) throw IOException("retcode ${json.opt("retcode")}: ${json.optString("message")}")
            // A missing or non-object data field becomes an empty object, so the converter gets
            // "{}".
            converter.stringToResponse((json.optJSONObject("data") ?: JSONObject()).toString())
        } catch (e: Exception) {
            return callback.onFailure(e)
        }
        // onSuccess is called outside the try, so an exception it throws is not turned into
        // onFailure.
        callback.onSuccess(result)
    }
}
