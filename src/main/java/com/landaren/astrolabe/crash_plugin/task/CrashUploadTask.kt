/*
 * run gathers the form fields from Params, Device and Astrolabe and wraps them, with the log path,
 * in a CrashLogRequest. It hands that to BaseUploader's multipart upload with a parser that
 * ignores the response body. The upload callback alone decides whether the files go. run returns
 * without uploading when the plugin has no context or the log path is not a file. AnrUploadTask is
 * the same task with isLocalDump fixed to false.
 */
package com.landaren.astrolabe.crash_plugin.task

import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.crash_plugin.CrashCallback
import com.landaren.astrolabe.crash_plugin.CrashHandler
import com.landaren.astrolabe.crash_plugin.CrashPlugin
import com.landaren.astrolabe.crash_plugin.CrashType
import com.landaren.astrolabe.log.log
import com.landaren.astrolabe.upload.IUploadCallback
import com.landaren.astrolabe.upload.base.BaseUploader
import com.landaren.astrolabe.upload.base.internal.RequestMessage
import com.landaren.astrolabe.upload.base.internal.ResponseParser
import com.landaren.astrolabe.upload.base.network.BaseRequest
import com.landaren.astrolabe.upload.base.network.BaseResult
import com.landaren.astrolabe.utils.Device
import okhttp3.Response
import java.io.File
import java.net.URI

/**
 * Uploads one crash log, with the custom data kept beside it, as a multipart form to the
 * `upload_url` setting; both files are deleted once the upload succeeds, else kept for the
 * next local dump check.
 */
open class CrashUploadTask(
    private val plugin: CrashPlugin,
    private val logPath: String?,
    private val emergency: String?,
    private val type: CrashType,
    private val isLocalDump: Boolean,
    callback: CrashCallback?
) : Runnable {
    override fun run() {
        // context is null until the plugin's setUp has run; in that case nothing is logged or
        // uploaded and the files stay on disk.
        val context = plugin.context ?: return
        val file = logPath?.let(::File)
        // This covers a null path, a missing file and a path that names a directory. The emergency
        // text is logged so it is not lost when there is no file.
        if (file == null || !file.isFile) {
            log.e(TAG, "no crash log to upload: $logPath, emergency: $emergency")
            return
        }
        // The sidecar path is the log path plus ".custom", for example "a.java.xcrash" gives
        // "a.java.xcrash.custom", the same name CrashHandler writes to. A missing sidecar sends
        // custom_data as an empty string.
        val custom = File(CrashHandler.customDataPath(file.path))
        val fields = mapOf(
            "app_id" to Params.App.appId,
            "app_version" to Params.App.appVersionName,
            "device_id" to Device.deviceId,
            "sdk_version" to Astrolabe.sdkVersion,
            "crash_type" to type.name,
            "local_dump" to isLocalDump.toString(),
            "custom_data" to if (custom.isFile) custom.readText() else ""
        )
        // The upload URL is read from settings on every run, so a change to it applies to the next
        // upload.
        val request = CrashLogRequest(Params.settings("upload_url"), file.path, fields)
        BaseUploader.instance.uploadMultipart<CrashLogRequest, ResultParser, BaseResult>(
            context, request, ResultParser, object : IUploadCallback {
                // The log and its sidecar are deleted only here. On failure both stay, and the
                // log, which still ends in ".xcrash", is picked up again by the next local dump
                // check.
                override fun onSuccess() {
                    file.delete()
                    custom.delete()
                    log.i(TAG, "crash log ${file.name} uploaded")
                }

                override fun onFailure(msg: String) {
                    log.e(TAG, "crash log ${file.name} upload failed: $msg")
                }
            })
    }

    private class CrashLogRequest(val url: String, val path: String, val fields: Map<String, String>) : BaseRequest<BaseResult>() {
        /**
         * The file to send goes in uploadFilePath and the form fields go in parameters; together
         * they make up the multipart body.
         */
        override fun getRequestMessage() = RequestMessage(URI(url)).apply {
            headers["Content-Type"] = "text/plain"
            uploadFilePath = path
            parameters.putAll(fields)
        }
    }

    private object ResultParser : ResponseParser<BaseResult> {
        /**
         * The response body is never read; every parsed answer is an empty BaseResult.
         */
        override fun parse(response: Response) = BaseResult()
    }

    private companion object {
        const val TAG = "CrashUploadTask"
    }
}

/** ANR traces go up the same way, under their own type. */
class AnrUploadTask(plugin: CrashPlugin, logPath: String?, emergency: String?, type: CrashType, callback: CrashCallback?) :
    CrashUploadTask(plugin, logPath, emergency, type, false, callback)
