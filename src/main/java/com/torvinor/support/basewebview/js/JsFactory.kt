package com.torvinor.support.basewebview.js

import android.webkit.WebView
import org.json.JSONObject

/** Handles one JS method; data is the message's "data" object, callbackName its "callback". */
interface IJsBridge {
    fun invoke(webView: WebView, data: JSONObject?, callbackName: String?)
}

/** The named JS bridges that JsBridge dispatches to. */
object JsFactory {
    private val bridges = HashMap<String, IJsBridge>()

    @Synchronized
    fun register(name: String, bridge: IJsBridge) {
        bridges[name] = bridge
    }

    @Synchronized
    fun get(name: String): IJsBridge? = bridges[name]
}
