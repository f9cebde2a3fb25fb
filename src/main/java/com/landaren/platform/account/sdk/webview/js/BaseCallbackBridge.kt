package com.landaren.platform.account.sdk.webview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import org.json.JSONObject

/** A bridge that answers later, by calling the page's JS function callbackName. */
abstract class BaseCallbackBridge : BaseBridge() {

    abstract fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?)

    override fun call(webView: WebView?, data: JSONObject?, callbackName: String?): String? {
        invoke(webView, data, callbackName)
        return null
    }

    /** Sends {code, msg, data} to callbackName on the main thread; nothing without a name. */
    fun callback(webView: WebView?, callbackName: String?, code: Int, msg: String, data: Map<String, Any?>?) {
        if (webView == null || callbackName.isNullOrEmpty()) return
        val result = JSONObject().put("code", code).put("msg", msg).put("data", data?.let { JSONObject(it) })
        Handler(Looper.getMainLooper()).post {
            webView.evaluateJavascript("$callbackName($result)", null)
        }
    }
}
