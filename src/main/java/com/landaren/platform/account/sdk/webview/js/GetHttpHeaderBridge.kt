package com.landaren.platform.account.sdk.webview.js

import android.webkit.WebView
import com.landaren.platform.account.sdk.network.HttpUtils
import org.json.JSONObject

/** Gives the page the headers the SDK's own requests carry. */
class GetHttpHeaderBridge : BaseBridge() {
    override fun call(webView: WebView?, data: JSONObject?, callbackName: String?): String =
        JSONObject(HttpUtils.headers()).toString()
}
