package com.landaren.astrolabe.upload.base.internal

import com.landaren.astrolabe.upload.base.network.ExecutionContext
import okhttp3.Response
import java.net.URI
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

/** What one request sends: endpoint, headers, and a string body or a file with form fields. */
class RequestMessage(val endpoint: URI) {
    val headers: MutableMap<String, String?> = LinkedHashMap()
    var stringBody: String = ""
    var uploadFilePath: String = ""
    val parameters: MutableMap<String, String?> = LinkedHashMap()
}

/** Builds a request's result from its HTTP response. */
interface ResponseParser<X> {
    fun parse(response: Response): X
}

/** A submitted request; reading result waits for it and rethrows what the task threw. */
class AsyncTask<R> private constructor(private val future: Future<R>) {
    val result: R
        get() = try {
            future.get()
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }

    companion object {
        fun <R> wrapRequestTask(future: Future<R>, context: ExecutionContext<*>) = AsyncTask(future)
    }
}
