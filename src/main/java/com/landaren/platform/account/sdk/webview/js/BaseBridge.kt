package com.landaren.platform.account.sdk.webview.js

import android.webkit.WebView
import org.json.JSONObject

/** Handles one kind of JS message; what it returns goes straight back to the page's call. */
abstract class BaseBridge {
    abstract fun call(webView: WebView?, data: JSONObject?, callbackName: String?): String?
}
