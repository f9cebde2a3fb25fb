/*
 * Handles the lifecycle events of a web page shown through the custom UI. With multiple false, the
 * JS bridge is registered in onCreate and unregistered on the close button. With multiple true,
 * the caller must do that pairing itself. A page-defined confirm function can take over the back
 * button.
 */
package com.landaren.platform.account.sdk.ui

import android.content.Context
import android.webkit.WebView

import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.webview.IWebJSCallback
import com.landaren.platform.account.sdk.webview.PorteBaseWebClient
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import com.landaren.platform.account.sdk.webview.js.PorteJsBridge

/**
 * @param multiple 是否启用多个webview覆盖使用, 如果为true, 则在多次打开多个webview时, 需要注意在对应时机调用
 * [PorteWebViewHelper.registerJSBridge]和[PorteWebViewHelper.unRegisterJSBridge]来完善桥的注册, 如果为false, 则
 * 在每次打开和关闭时都会进行初始化和销毁处理.
 */
open class DefaultWebEventListener(
    private val multiple: Boolean = false
) : IPorteWebEventListener {

    override fun onCreate(
        context: Context,
        callback: IWebJSCallback?
    ) {
        // 在create里注册js桥, 点击关闭时销毁
        if (multiple.not()) {
            // Pairs with the unRegisterJSBridge in onCloseButtonClick. RiskWebHelper uses the
            // default false, so it gets a fresh registration on each open.
            PorteWebViewHelper.registerJSBridge(context)
        }
        callback?.let {
            PorteWebViewHelper.registerJSCloseCallback(it)
        }
    }

    override fun onDestroy(callback: IWebJSCallback?) {
        // A null callback was never registered in onCreate, so there is nothing to remove.
        if (null != callback) {
            PorteWebViewHelper.unRegisterJSCloseCallback(callback)
        }
    }

    override fun getWebView(context: Context): WebView {
        // Each call builds a new WebView, which initWebView then configures.
        val webView = WebView(context)
        return PorteWebViewHelper.initWebView(webView)
    }

    override fun onBackButtonClick(
        webView: WebView,
        backInvoke: () -> Unit
    ) {
        // With no confirm method, back moves through the page history and closes through
        // backInvoke only when there is no history left.
        PorteJsBridge.backConfirmMethod.let {
            if (it.isNullOrEmpty()) {
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    backInvoke.invoke()
                }
            } else {
                // If backConfirmMethod is "confirmBack", this runs "confirmBack()". A result of
                // "true" means the page handled back, and any other result falls back to the
                // normal history-or-close behaviour.
                webView.evaluateJavascript("$it()") { result ->
                    if (result != "true") {
                        if (webView.canGoBack()) {
                            webView.goBack()
                        } else {
                            backInvoke.invoke()
                        }
                    }
                }
            }
        }

    }

    override fun onCloseButtonClick() {
        if (multiple.not()) {
            PorteWebViewHelper.unRegisterJSBridge()
        }
        // The close report is sent whether or not multiple is set.
        PorteH5logUtils.report("webview", "web_close")
    }

    override fun getWebViewClient(): PorteBaseWebClient {
        return PorteBaseWebClient()
    }

}
