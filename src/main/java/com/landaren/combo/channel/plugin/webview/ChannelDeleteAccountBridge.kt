package com.landaren.combo.channel.plugin.webview

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.landaren.combo.framework.InvokeNotify
import com.torvinor.support.basewebview.js.IJsBridge
import org.json.JSONObject

/** JS "biliCloseAccount": the page closed the channel account; the game is told and the page closes. */
class ChannelDeleteAccountBridge(private val context: Context) : IJsBridge {
    override fun invoke(webView: WebView, data: JSONObject?, callbackName: String?) {
        InvokeNotify.notify("channel_delete_account", (data ?: JSONObject()).toString())
        (context as? Activity)?.finish()
    }
}
