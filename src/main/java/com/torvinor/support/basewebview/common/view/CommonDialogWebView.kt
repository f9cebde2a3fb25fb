/*
 * Connects a content web view to a page client. The client calls back into the view to start the
 * loading animation when a page starts, stop it when the page finishes, and on an error remove it
 * and show the retry cover. A chrome client refreshes the back button as progress changes.
 */
package com.torvinor.support.basewebview.common.view

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/** The web view of a web dialog; client gets the page events. */
class CommonDialogWebView(context: Context, client: BaseWebClient) : BaseContentWebView(context) {
    init {
        createWebParentView()
        // Set before the client is installed, so the client's callbacks always find the view.
        client.contentView = this
        webView.webViewClient = client
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) = updateNavigationView()
        }
    }
}

/** Drives the loading animations and the error cover of its content view. */
open class BaseWebClient : WebViewClient() {
    var contentView: BaseContentWebView? = null

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        contentView?.webLoadingStart()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        contentView?.webLoadingFinish()
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        contentView?.loadingErrorAnimation()
        contentView?.webLoadingError(BaseContentWebView.CoverViewType.ERROR_TIP)
    }
}
