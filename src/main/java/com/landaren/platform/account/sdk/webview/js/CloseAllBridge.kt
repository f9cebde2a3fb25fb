/*
 * Handles a JavaScript close request: on the main thread it unregisters the JS bridge, then calls
 * webCallClose with no argument, and it sends no callback to the page.
 */
package com.landaren.platform.account.sdk.webview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import org.json.JSONObject

/**
 * 一键关闭所有页面
 *
 */
internal class CloseAllBridge : BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        // Unregistering and closing share one posted block, so the bridge is always removed before
        // the close runs.
        Handler(Looper.getMainLooper()).post {
            PorteWebViewHelper.unRegisterJSBridge()
            PorteWebViewHelper.webCallClose()
        }

    }

}
