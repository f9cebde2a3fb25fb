// Stand-in for the support library's gzip request interceptor: compresses request bodies and sets Content-Encoding: gzip.
package com.miHoYo.support.http

import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import okio.GzipSink
import okio.buffer

/**
 * Gzips each request body unless it has none or already has a Content-Encoding, then sends the
 * rewritten request down the chain.
 */
class GzipRequestInterceptorKt : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body
        if (body == null || request.header("Content-Encoding") != null) return chain.proceed(request)
        return chain.proceed(
            request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method, gzip(body))
                .build()
        )
    }

    private fun gzip(body: RequestBody): RequestBody {
        val buffer = Buffer()
        GzipSink(buffer).buffer().use { body.writeTo(it) }
        return buffer.readByteString().toRequestBody(body.contentType())
    }
}
