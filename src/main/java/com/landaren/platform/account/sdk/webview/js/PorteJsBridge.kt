package com.landaren.platform.account.sdk.webview.js

import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.json.JSONObject

/**
 * The object a page sees: postMessage takes {"type", "data", "callback"} and hands it to the bridge
 * registered for the type.
 */
class PorteJsBridge(private val webView: WebView) {

    @JavascriptInterface
    fun postMessage(msg: String?): String? {
        val bridge = JsFactory.create(msg) ?: return null
        val json = JSONObject(msg!!)
        return bridge.call(webView, json.optJSONObject("data"), json.optString("callback").ifEmpty { null })
    }

    /** The page names a JS function that confirms before going back; empty removes it. */
    @JavascriptInterface
    fun setBackConfirm(method: String?) {
        backConfirmMethod = method
    }

    companion object {
        var backConfirmMethod: String? = null
    }
}
