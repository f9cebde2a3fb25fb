/*
 * Sends HTTP requests through OkHttp for GET, POST, multipart file upload and PUT file upload,
 * each described by a BaseRequest's RequestMessage and parsed into a BaseResult subtype. Every
 * public method follows the same path: build an ExecutionContext around one of two shared clients,
 * attach callbacks that forward failures to the optional IUploadCallback, build an OkHttp Request,
 * wrap it in a RequestTask, submit that to a shared five-thread pool, and return the result read
 * from the AsyncTask wrapper. Any throwable raised along that path is caught, reported to the
 * callback as a message string, and turned into a null return.
 */
package com.landaren.astrolabe.upload.base

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.landaren.astrolabe.upload.AbstractUploader
import com.landaren.astrolabe.upload.IUploadCallback
import com.landaren.astrolabe.upload.base.callback.CompletedCallback
import com.landaren.astrolabe.upload.base.callback.ProgressCallback
import com.landaren.astrolabe.upload.base.exception.ClientException
import com.landaren.astrolabe.upload.base.exception.ServiceException
import com.landaren.astrolabe.upload.base.internal.AsyncTask
import com.landaren.astrolabe.upload.base.internal.RequestMessage
import com.landaren.astrolabe.upload.base.internal.RequestTask
import com.landaren.astrolabe.upload.base.internal.ResponseParser
import com.landaren.astrolabe.upload.base.network.BaseRequest
import com.landaren.astrolabe.upload.base.network.BaseResult
import com.landaren.astrolabe.upload.base.network.ExecutionContext
import com.landaren.astrolabe.upload.base.network.HttpMethod
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.nio.charset.Charset
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

/**
 * The pool and both clients are instance fields, so every call made through the same BaseUploader
 * shares them.
 */
class BaseUploader : AbstractUploader<BaseUploadConfig>() {

    companion object{
        /**
         * Built on first access and reused afterwards; Kotlin's default lazy initialisation is
         * synchronized, so concurrent first calls still create only one instance.
         */
        val instance:BaseUploader by lazy { BaseUploader() }
    }

    /**
     * At most five requests run at once; further submitted callables wait in the pool's queue
     * until a thread is free.
     */
    private val executorService =
        Executors.newFixedThreadPool(5, ThreadFactory {
            // Each worker wraps the pooled runnable so that an Exception escaping it ends that run
            // without propagating out of the thread; Errors are not caught here.
            val result: Thread = object : Thread(it) {
                override fun run() {
                    try {
                        it.run()
                    } catch (e: Exception) {
                    }
                }
            }
            result.name = "upload-http-service"
            result
        })

    /**
     * Used only by the two file upload methods; the 600 second call timeout bounds the whole call,
     * including sending a large body, while connecting is still limited to 30 seconds.
     */
    private var innerFileUploadClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .callTimeout(600, TimeUnit.SECONDS)
        .build()

    /**
     * Used by getInfo and postInfo, where the entire call, not just the connect, must finish
     * within 30 seconds.
     */
    private var innerCommonUploadClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .callTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * 执行一个get请求 同步任务返回值 N为返回值类型
     * @param applicationContext Context
     * @param request T
     * @param parser M
     * @param callback IUploadCallback?
     * @return N?
     */
    fun <T : BaseRequest<*>, M : ResponseParser<*>, N : BaseResult> getInfo(
        applicationContext: Context,
        request: T,
        parser: M,
        callback: IUploadCallback?
    ): N? {
        return try {
            val requestMessage: RequestMessage = request.getRequestMessage()
            val context: ExecutionContext<T> =
                ExecutionContext<T>(innerCommonUploadClient, request, applicationContext)
            // Only failures reach the caller's callback here; onSuccess does nothing, so a
            // successful GET is reported solely through the returned value.
            context.completedCallback = object : CompletedCallback<T, N> {
                override fun onFailure(
                    requestBase: T,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    callback?.onFailure(
                        convertExceptionToString(
                            clientException,
                            serviceException
                        )
                    )
                }

                override fun onSuccess(request: T, result: N) {
                }
            }
            val builder = Request.Builder()
                .url(requestMessage.endpoint.toURL())
            // Headers whose key or value is null or empty are skipped; TextUtils.isEmpty treats
            // null as empty, which is why the value can be non-null-asserted on the next line.
            for (key in requestMessage.headers.keys) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(requestMessage.headers[key])) {
                    builder.addHeader(key, requestMessage.headers[key]!!)
                }
            }
            val httpGetRequest: Request = builder.get().build()
            // Parsing with the given parser and invoking the context's callbacks happen inside
            // RequestTask; the trailing 0 is passed through unchanged.
            val callable: Callable<BaseResult?> =
                RequestTask<T, M, N>(
                    httpGetRequest,
                    parser,
                    context,
                    0
                )
            // Submitting returns a Future, which wrapRequestTask pairs with the same context so
            // the result can be read back on the calling side.
            val executeTask: AsyncTask<BaseResult?> =
                AsyncTask.wrapRequestTask(executorService.submit(callable), context)
            // The result is cast unchecked to N, so the parser passed in must produce the type the
            // caller asks for.
            executeTask.result as N?
        } catch (e: Throwable) {
            // Reached for any throwable, including a malformed endpoint URL or an exception raised
            // while reading the result, and the method then returns null.
            callback?.onFailure("getInfo发生异常：$e")
            null
        }
    }

    /**
     * 执行一个post请求 同步任务返回值 N为返回值类型
     * @param applicationContext Context
     * @param request T
     * @param parser M
     * @param callback IUploadCallback?
     * @return N?
     */
    fun <T : BaseRequest<*>, M : ResponseParser<*>, N : BaseResult> postInfo(
        applicationContext: Context,
        request: T,
        parser: M,
        callback: IUploadCallback?
    ): N? {
        return try {
            val requestMessage: RequestMessage = request.getRequestMessage()
            val context: ExecutionContext<T> =
                ExecutionContext<T>(innerCommonUploadClient, request,applicationContext)
            // As in getInfo, success is not forwarded to the callback; the caller learns of it
            // only from the non-null return.
            context.completedCallback = object : CompletedCallback<T, N> {
                override fun onFailure(
                    requestBase: T,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    callback?.onFailure(
                        convertExceptionToString(
                            clientException,
                            serviceException
                        )
                    )
                }

                override fun onSuccess(request: T, result: N) {
                }
            }
            val builder = Request.Builder()
                .url(requestMessage.endpoint.toURL())
            for (key in requestMessage.headers.keys) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(requestMessage.headers[key])) {
                    builder.addHeader(key, requestMessage.headers[key]!!)
                }
            }
            // The Content-Type header is also copied by the loop above; here it only sets the
            // body's media type, and an empty or unparsable value yields a null media type.
            val contentType: String = requestMessage.headers["Content-Type"] ?: ""
            val body = requestMessage.stringBody
            // A null or empty stringBody produces a zero-length body, so the request is still sent
            // as a POST with no content; otherwise the text is encoded as UTF-8.
            val rawContent = if (TextUtils.isEmpty(body)) ByteArray(0) else body.toByteArray(Charset.forName("UTF-8"))

            val httpPostRequest: Request = builder.method(
                HttpMethod.POST.toString(),
                rawContent.toRequestBody(contentType.toMediaTypeOrNull())
            ).build()
            val callable: Callable<BaseResult?> =
                RequestTask<T, M, N>(
                    httpPostRequest,
                    parser,
                    context,
                    0
                )
            val executeTask: AsyncTask<BaseResult?> =
                AsyncTask.wrapRequestTask(executorService.submit(callable), context)
            executeTask.result as N?
        } catch (e: Throwable) {
            callback?.onFailure("postInfo发生异常：$e")
            null
        }
    }

    /**
     * 以multipart表单方式上传文件
     * @param applicationContext Context
     * @param request T
     * @param parser M
     * @param callback IUploadCallback?
     * @return N?
     */
    fun <T : BaseRequest<*>, M : ResponseParser<*>, N : BaseResult> uploadMultipart(
        applicationContext: Context,
        request: T,
        parser: M,
        callback: IUploadCallback?
    ): N? {
        try {
            val requestMessage: RequestMessage = request.getRequestMessage()
            val context: ExecutionContext<T> =
                ExecutionContext<T>(innerFileUploadClient, request, applicationContext)
            // A no-op progress handler is registered, so upload progress is not passed on to the
            // IUploadCallback.
            context.progressCallback = object : ProgressCallback<T> {
                override fun onProgress(request: T, currentSize: Long, totalSize: Long) {
                }
            }
            context.completedCallback = object : CompletedCallback<T, N> {
                override fun onFailure(
                    requestBase: T,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    callback?.onFailure(
                        convertExceptionToString(
                            clientException,
                            serviceException
                        )
                    )
                }

                // Unlike getInfo and postInfo, file uploads report success to the caller's
                // callback as well as returning the result.
                override fun onSuccess(requestBase: T, result: N) {
                    callback?.onSuccess()
                }
            }

            // No request headers are copied for multipart uploads; the Content-Type header is used
            // only as the media type of the file part.
            val builder = Request.Builder()
                .url(requestMessage.endpoint.toURL())

            val uploadFile = File(requestMessage.uploadFilePath)
            val contentType: String = requestMessage.headers["Content-Type"] ?: ""
            val fileBody: RequestBody = RequestBody.create(
                contentType.toMediaTypeOrNull(),
                uploadFile
            )
            val multipartBuilder =
                MultipartBody.Builder().setType(MultipartBody.FORM)
            // Each non-empty parameter becomes a plain form field, added before the file part so
            // the fields precede it in the body.
            for (key in requestMessage.parameters.keys) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(requestMessage.parameters[key])) {
                    multipartBuilder.addFormDataPart(key, requestMessage.parameters[key]!!)
                }
            }
            // The file is sent under the form field name "file" with its own file name, for
            // example "photo.jpg" for the path "/data/photo.jpg".
            multipartBuilder.addFormDataPart("file", uploadFile.name, fileBody)
            val multipartBody = multipartBuilder.build()

            // The multipart body supplies its own multipart/form-data content type with a
            // generated boundary.
            val httpPostRequest: Request = builder.method(
                HttpMethod.POST.toString(),
                multipartBody
            ).build()
            val callable: Callable<BaseResult> =
                RequestTask<T, M, N>(
                    httpPostRequest,
                    parser,
                    context,
                    0
                )

            val executeTask: AsyncTask<BaseResult> =
                AsyncTask.wrapRequestTask(executorService.submit(callable), context)
            return executeTask.result as N?
        } catch (e: Throwable) {
            callback?.onFailure("uploadMultipart发生异常:$e")
        }
        return null
    }

    /**
     * 以PUT方式上传文件
     * @param applicationContext Context
     * @param request T
     * @param parser M
     * @param callback IUploadCallback?
     * @return N?
     */
    fun <T : BaseRequest<*>, M : ResponseParser<*>, N : BaseResult> uploadFilePut(
        applicationContext: Context,
        request: T,
        parser: M,
        callback: IUploadCallback?
    ): N? {
        try {
            val requestMessage: RequestMessage = request.getRequestMessage()
            val context: ExecutionContext<T> = ExecutionContext<T>(innerFileUploadClient, request,applicationContext)

            // Progress is again ignored; only completion and failure reach the caller.
            context.progressCallback = object : ProgressCallback<T> {
                override fun onProgress(request: T, currentSize: Long, totalSize: Long) {
                }
            }
            context.completedCallback = object : CompletedCallback<T, N> {
                override fun onFailure(
                    request: T,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    callback?.onFailure(
                        convertExceptionToString(
                            clientException,
                            serviceException
                        )
                    )
                }

                override fun onSuccess(request: T, result: N) {
                    callback?.onSuccess()
                }
            }

            val contentType: String = requestMessage.headers["Content-Type"] ?: ""
            val file = File(requestMessage.uploadFilePath)
            // File.length() is 0 both for an empty file and for a missing path, so either case
            // throws here, is caught below, reported as "uploadPut发生异常:" plus the exception, and
            // returns null without sending anything.
            if (file.length() < 1) {
                throw ClientException("the length of file is 0!")
            }

            val builder = Request.Builder()
                .url(requestMessage.endpoint.toURL())
            // For PUT, the headers are sent as request headers, unlike the multipart upload.
            for (key in requestMessage.headers.keys) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(requestMessage.headers[key])) {
                    builder.addHeader(key, requestMessage.headers[key]!!)
                }
            }
            // The body streams the file from disk with the Content-Type header's media type; an
            // empty header leaves the body without a media type.
            val httpPutRequest: Request = builder.method(
                HttpMethod.PUT.toString(),
                file.asRequestBody(contentType.toMediaTypeOrNull())
            ).build()

            val callable: Callable<BaseResult> =
                RequestTask<T, M, N>(
                    httpPutRequest,
                    parser, context, 0
                )
            val executeTask: AsyncTask<BaseResult> =
                AsyncTask.wrapRequestTask(executorService.submit(callable), context)
            return executeTask.result as N?
        } catch (e: Throwable) {
            // Both setup failures, such as the zero-length check above, and failures surfaced
            // while reading the result end here.
            callback?.onFailure("uploadPut发生异常:$e")
        }
        return null
    }

    /**
     * Converts the exception pair from CompletedCallback into the single message string passed to
     * IUploadCallback.onFailure.
     */
    private fun convertExceptionToString(
        clientException: ClientException?,
        serviceException: ServiceException?
    ): String {
        // Returned as an empty string when both exceptions are null.
        var resultString = ""
        try {
            // A client exception is printed and recorded first, so a service exception present at
            // the same time overwrites it.
            clientException?.let {
                it.printStackTrace()
                resultString = it.toString()
            }

            // The service exception's error code, request id, host id and raw message are each
            // logged under their own tag before its string form becomes the result.
            serviceException?.let {
                Log.e("ErrorCode", it.getErrorCode())
                Log.e("RequestId", it.getRequestId())
                Log.e("HostId", it.getHostId())
                Log.e("RawMessage", it.getRawMessage())

                resultString = it.toString()
            }
        } catch (e: Throwable) {
            // A throwable raised while logging is only logged here, and the method returns
            // whatever string was set before the failure, such as the client exception's text.
            Log.e("BaseUtils", "Throwable:$e")
        }
        return resultString
    }
}
