/*
 * Receives JSON messages from page script and parses them. It looks up the handler registered in
 * JsFactory under the message's method and runs it with the web view, the data object and the
 * callback name. Unparsable messages and unknown methods are logged with both type tags and
 * dropped.
 */
package com.torvinor.support.basewebview.js

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewType
import org.json.JSONObject

/**
 * The page calls window.MiHoYoSDKInvoke.postMessage('{"method": name, "data": {...}, "callback": fn}');
 * the bridge registered in JsFactory under name runs on the main thread.
 */
class JsBridge(private val webView: WebView, private val type: WebviewType, private val webviewType: Int) {

    @JavascriptInterface
    fun postMessage(message: String?) {
        val json = try {
            JSONObject(message ?: "")
        } catch (e: Exception) {
            Log.w(TAG, "[$type/$webviewType] bad message: $message")
            return
        }
        val method = json.optString("method")
        val bridge = JsFactory.get(method)
        if (bridge == null) {
            Log.w(TAG, "[$type/$webviewType] no bridge for $method")
            return
        }
        // JavascriptInterface calls arrive on a WebView background thread, so the handler is
        // posted to the main thread.
        Handler(Looper.getMainLooper()).post {
            // A missing or empty callback becomes null, and data is null unless it is a JSON
            // object.
            bridge.invoke(webView, json.optJSONObject("data"), json.optString("callback").ifEmpty { null })
        }
    }

    private companion object {
        const val TAG = "JsBridge"
    }
}
