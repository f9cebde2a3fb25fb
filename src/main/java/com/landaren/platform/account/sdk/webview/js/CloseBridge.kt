/*
 * Handles a JavaScript close request like the close-all bridge, but passes true to webCallClose;
 * the posted block unregisters the JS bridge first and sends no callback to the page.
 */
package com.landaren.platform.account.sdk.webview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import org.json.JSONObject

/**
 * 关闭页面
 *
 */
internal class CloseBridge : BaseCallbackBridge() {

    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        Handler(Looper.getMainLooper()).post {
            PorteWebViewHelper.unRegisterJSBridge()
            PorteWebViewHelper.webCallClose(true)
        }

    }

}
