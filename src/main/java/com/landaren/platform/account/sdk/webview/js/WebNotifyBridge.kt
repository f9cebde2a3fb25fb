/*
 * Reads a notification object sent by the page into WebNotifyData, hands it to the callback given
 * to the bridge on the main thread, and logs it through PorteH5logUtils.
 */
package com.landaren.platform.account.sdk.webview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import org.json.JSONObject

/**
 * H5通知外层
 */
internal class WebNotifyBridge(private val callback: IWebNotifyCallback) :
    BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        val type = data?.optString("type")
        val retcode = data?.optString("retcode")
        val message = data?.optString("message")
        val scene = data?.optString("scene")
        val actionType = data?.optString("action_type")
        val actionTicket = data?.optString("action_ticket")
        val notify = data?.optString("data")
        // retcode is read as a string, and an empty or non-numeric value becomes -1; for example
        // "200" gives 200 and "ok" gives -1.
        val notifyData = WebNotifyData(
            type, if (retcode.isNullOrEmpty()) -1 else retcode.toIntOrNull()
                ?: -1, message, scene, actionType, actionTicket, notify
        )
        Handler(Looper.getMainLooper()).post {
            callback.onNotify(notifyData)
        }
        // The report is sent from the calling thread, outside the posted block.
        PorteH5logUtils.report("webview", "js_call_notify", hashMapOf("data" to notifyData.toString()))
    }

}
