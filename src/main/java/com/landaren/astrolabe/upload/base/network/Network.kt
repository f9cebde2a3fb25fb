package com.landaren.astrolabe.upload.base.network

import android.content.Context
import com.landaren.astrolabe.upload.base.callback.CompletedCallback
import com.landaren.astrolabe.upload.base.callback.ProgressCallback
import com.landaren.astrolabe.upload.base.internal.RequestMessage
import okhttp3.OkHttpClient

/** A request that BaseUploader can send; X is its result type. */
abstract class BaseRequest<X> {
    abstract fun getRequestMessage(): RequestMessage
}

/** A request's parsed answer; each request type extends it. */
open class BaseResult

/** What one request runs with: client, request and callbacks. */
class ExecutionContext<T>(val client: OkHttpClient, val request: T, applicationContext: Context) {
    var completedCallback: CompletedCallback<T, *>? = null
    var progressCallback: ProgressCallback<T>? = null
}

enum class HttpMethod { POST, PUT }
