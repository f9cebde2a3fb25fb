package com.landaren.platform.account.sdk.ui

import android.content.Context
import android.webkit.WebView
import com.landaren.platform.account.sdk.webview.IWebJSCallback
import com.landaren.platform.account.sdk.webview.PorteBaseWebClient

/** What the host's web container calls while it shows an SDK page. */
interface IPorteWebEventListener {
    fun onCreate(context: Context, callback: IWebJSCallback?)
    fun onDestroy(callback: IWebJSCallback?)
    fun getWebView(context: Context): WebView
    fun onBackButtonClick(webView: WebView, backInvoke: () -> Unit)
    fun onCloseButtonClick()
    fun getWebViewClient(): PorteBaseWebClient
}
