/*
 * Sends JSON arrays as signed POST requests through one shared OkHttp client with 60-second
 * connect and call timeouts. buildInternalCall turns the array into a string, buildRealCall
 * attaches the headers built by appendSignHeader, and the call is enqueued asynchronously with an
 * OkHttpCallback wrapping the caller's callback. The signature is an HMAC-SHA1 over the literal
 * POST plus the body MD5, content type, current time in seconds and signature scheme name, one per
 * line. cancelAll cancels queued and running calls on that client's dispatcher.
 */
package com.landaren.astrolabe.network

import com.landaren.astrolabe.log.log
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class RequestManager {

    companion object {
        private const val TAG = "RequestManager"
        /**
         * Created once on first access; lazy initialization is synchronized by default, so
         * concurrent first calls still share one client.
         */
        val instance: RequestManager by lazy {
            RequestManager()
        }
        private const val CONNECT_TIMEOUT = 60L
        private const val CALL_TIMEOUT = 60L
        /**
         * Both retry values go unchanged into the OkHttpCallback of every call.
         */
        private const val NEED_FAIL_RETRY = false
        private const val MAX_FAIL_RETRY_NUMBER = 2
        private val JSON: MediaType = "application/json".toMediaType()
    }

    private var okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .callTimeout(CALL_TIMEOUT, TimeUnit.SECONDS)
        .build()

    fun buildInternalCall(url: String, body: JSONArray, callback: ICallback?){
        log.i(TAG, "buildInternalCallV2: url: $url, body: $body, callback: $callback")

        // The same string is both sent as the body and hashed for CONTENT-MD5, so the digest
        // matches the bytes on the wire.
        val call = buildRealCall(url, body.toString())
        call.enqueue(OkHttpCallback(callback, MAX_FAIL_RETRY_NUMBER, NEED_FAIL_RETRY))
    }

    private fun buildRealCall(url: String, postBody: String): Call {
        val body = postBody.toByteArray().toRequestBody(JSON)
        val builder: Request.Builder = Request.Builder()
            .url(url)

        val headers = appendSignHeader(postBody)
        headers.forEach {
            builder.addHeader(it.key, it.value)
        }

        val request: Request = builder
            .post(body)
            .build()
        return okHttpClient.newCall(request)
    }

    fun cancelAll() {
        okHttpClient.dispatcher.cancelAll()
    }

    private fun appendSignHeader(postBody: String): HashMap<String, String> {
        val contentMd5 = buildContentMd5(postBody)
        // Whole seconds since the epoch, truncated; for example 12_345 ms gives "12".
        val date = (System.currentTimeMillis() / 1_000).toString()
        // A LinkedHashMap keeps insertion order, so headers are added in this order with
        // Authorization last; it also satisfies the HashMap return type.
        val headers = linkedMapOf(
            "cms-signature" to "hmac-sha1",
            "CONTENT-TYPE" to "application/json",
            "CONTENT-MD5" to contentMd5,
            "DATE" to date
        )

        val auth = buildAuthorization(headers)
        headers["Authorization"] = auth
        return headers
    }

    private fun buildContentMd5(str: String): String {
        val digest = MessageDigest.getInstance("MD5")
        digest.update(str.toByteArray())
        val bytes = digest.digest()
        return Base16.encode(bytes).lowercase()
    }

    private fun buildAuthorization(headers: Map<String, String>): String {
        // trimMargin strips everything up to each '|', so the lines hold only the values; keys are
        // looked up case-sensitively and must match those set in appendSignHeader.
        val signatureStr = """POST
            |${headers["CONTENT-MD5"]}
            |${headers["CONTENT-TYPE"]}
            |${headers["DATE"]}
            |${headers["cms-signature"]}""".trimMargin()

        return buildTrackSign(signatureStr)
    }

    /**
     * HMAC-SHA1 yields 20 bytes, returned encoded and lowercased.
     */
    private fun buildTrackSign(str: String): String {
        val key = "YOUR_HMAC_SIGN_KEY"
        val keySpec = SecretKeySpec(key.toByteArray(), "HmacSHA1")
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(keySpec)
        val digest = mac.doFinal(str.toByteArray())
        return Base16.encode(digest).lowercase()
    }
}
