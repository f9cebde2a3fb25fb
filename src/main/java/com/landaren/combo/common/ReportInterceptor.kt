/*
 * An OkHttp interceptor that times each call with nanoTime and logs method, path and status, or
 * the exception when the call fails.
 */
package com.landaren.combo.common

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/** Reports each request's outcome and duration as a log line. */
class ReportInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        try {
            val response = chain.proceed(request)
            // Integer division truncates, so 2,999,999 ns logs as 2 ms.
            Log.d(TAG, "${request.method} ${request.url.encodedPath} -> ${response.code} in ${(System.nanoTime() - start) / 1_000_000} ms")
            return response
        } catch (e: Exception) {
            Log.d(TAG, "${request.method} ${request.url.encodedPath} failed: $e")
            // Rethrown after logging, so the caller sees the failure unchanged.
            throw e
        }
    }

    private companion object {
        const val TAG = "ComboReport"
    }
}
