/*
 * Sends the two device-fingerprint HTTP calls: a GET that loads the extension property list and a
 * POST that asks the server for a fingerprint. fetchFingerprint does its work on a new thread.
 * There it collects extension fields, builds a JSON body, logs a start event and hands the request
 * to NetEngine.syncPostRequest. An inline converter pulls "device_fp" from the reply. Both success
 * and failure are re-posted to the main thread before reaching the caller's callback.
 */
package com.landaren.platform.sdk.devicefp

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.landaren.platform.sdk.devicefp.bean.ConfigInfo
import org.json.JSONObject

/**
 * 指纹网络相关服务接口协议
 */
internal object FingerprintService {

    /**
     * A mutable field on a singleton, so any value assigned here is seen by every caller in the
     * process.
     */
    var PACKAGE_SDK_VERSION = ""

    /**
     * 获取扩展属性列表
     */
    fun loadPropertiesList(
        host: String,
        platform: String,
        appName: String,
        callback: NetEngine.CommonCallback<ConfigInfo>
    ) {
        // With platform 2 and appName demo, the query part after the host path becomes
        // ?platform=2&app_name=demo.
        val targetURL = "$host/device-fp/api/getExtList?platform=$platform&app_name=$appName"
        // PropertiesListConverter turns the response into the ConfigInfo that the callback
        // receives.
        NetEngine.beginGetRequest(targetURL, "", callback, PropertiesListConverter())
    }

    /**
     * 生成指纹
     */
    fun fetchFingerprint(
        context: Context,
        host: String,
        deviceId: String,
        sourceDeviceId: String?,
        devicefp: String,
        seedId: String,
        seedTime: String,
        platform: String,
        appName: String,
        extProperties: ArrayList<String>,
        requireParams: CommonRequiredParams,
        uniqueIdentifierType: String,
        callback: NetEngine.CommonCallback<String>
    ) {
        // Bound to the main looper before the worker starts, so callbacks reach the main thread
        // whatever thread called this method.
        val mainHandler = Handler(Looper.getMainLooper())
        // Each call starts its own thread, so extension collection and the network call stay off
        // the caller's thread.
        Thread {
            val extFields = requireParams.processExtensionParams(context, extProperties)

            val params = JSONObject()
            params.put("device_id", deviceId)
            params.put("seed_id", seedId)
            params.put("seed_time", seedTime)
            params.put("platform", platform)
            params.put("device_fp", devicefp)
            params.put("app_name", appName)
            // The extension map is sent as a JSON-encoded string nested in the body, not as a
            // nested object.
            params.put("ext_fields", JSONObject(extFields).toString())

            // Only a non-empty source id is sent. Type "os" uses the first key and "cn" the
            // second; any other type adds neither key.
            if (!sourceDeviceId.isNullOrEmpty()) {
                if (uniqueIdentifierType == "os") {
                    params.put("hoyolab_device_id", sourceDeviceId)
                } else if (uniqueIdentifierType == "cn") {
                    params.put("bbs_device_id", sourceDeviceId)
                }
            }

            // Skipped when no logger is set; otherwise the full request body is logged.
            EventReport.logger?.log("get_fp_start", "", params.toString())

            val targetURL = "$host/device-fp/api/getFp"
            NetEngine.syncPostRequest(targetURL, params, object : NetEngine.CommonCallback<String> {

                override fun onSuccess(response: String) {
                    mainHandler.post {
                        callback.onSuccess(response)
                    }
                }

                override fun onFailure(exception: Exception) {
                    mainHandler.post {
                        callback.onFailure(exception)
                    }
                }

            }, object : NetEngine.IConverter<JSONObject, String> {
                override fun requestToString(request: JSONObject) = request.toString()

                override fun stringToResponse(response: String): String {
                    // optString yields an empty string when the reply has no device_fp key.
                    return JSONObject(response).optString("device_fp")
                }

            })
        }.start()
    }
}
