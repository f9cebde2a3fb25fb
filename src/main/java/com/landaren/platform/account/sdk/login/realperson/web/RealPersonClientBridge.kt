/*
 * Web bridge that starts real-person verification when a page calls it and answers through the
 * page callback named in the request. It reads the type fields from the JSON payload, logs the
 * call, then opens the verification page on the main thread. Results map to callback codes: 0 with
 * action_type and action_ticket on success, -1 on skip, and -2 with the message on failure.
 */
package com.landaren.platform.account.sdk.login.realperson.web

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.sdk.login.realperson.IPorteRealPersonCallback
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

class RealPersonClientBridge(private val activity: Activity) : BaseCallbackBridge(){

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        // Missing data or missing keys yield empty strings, never null.
        val verifyType = data?.optString("verify_type").orEmpty()
        val actionType = data?.optString("action_type").orEmpty()
        val sceneType = data?.optString("scene_type").orEmpty()
        PorteH5logUtils.report(
            "real_person",
            "real_person_client_bridge",
            hashMapOf("stage" to "call", "msg" to data?.toString()),
        )
        val realPersonCallback = object : IPorteRealPersonCallback {
            override fun onSkip() {
                callback(webView, callbackName, -1, "", null)
            }

            override fun onFailed(code: Int, msg: String) {
                callback(webView, callbackName, -2, msg, null)
            }

            override fun onSuccess(actionType: String, actionTicket: String) {
                val actionTypeMap = hashMapOf<String,String>()
                actionTypeMap["action_type"] = actionType
                actionTypeMap["action_ticket"] = actionTicket
                callback(webView, callbackName, 0,"", actionTypeMap)
            }
        }
        // Posting to the main looper makes the page open on the UI thread even when the bridge is
        // invoked from another thread.
        Handler(Looper.getMainLooper()).post {
            if (actionType.isNotEmpty()) {
                RealPersonWebHelper.openWeb(activity, actionType, sceneType, realPersonCallback)
            } else {
                // 未提供 action_type 时按 verify_type 打开
                RealPersonWebHelper.openWeb(activity, verifyType, realPersonCallback)
            }
        }
    }
}
