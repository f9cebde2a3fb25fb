/*
 * Opens a further web view for the "url" sent by the page, posting openMultiWebView to the main
 * thread with the context given to the bridge.
 */
package com.landaren.platform.account.sdk.webview.js

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import org.json.JSONObject

/**
 * 打开新的WebView
 *
 */
internal class ToWebviewBridge(private val context: Context) :
    BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        val url = data?.optString("url")
        // A missing or empty url is ignored, and no callback is sent in either case.
        if (url.isNullOrEmpty()) {
            return
        }
        Handler(Looper.getMainLooper()).post {
            PorteWebViewHelper.openMultiWebView(context, url)
        }
    }

}
