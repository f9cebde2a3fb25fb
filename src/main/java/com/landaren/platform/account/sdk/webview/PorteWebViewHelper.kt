/*
 * Sets up WebViews for SDK pages and manages the handlers those pages call. registerJSBridge puts
 * handlers into JsFactory, unRegisterJSBridge takes them out, and pages reach them through the
 * porteBridge object that initWebView adds. Close callbacks sit in one shared list in the order
 * they were registered, and webCallClose closes the newest or all of them. openMultiWebView stacks
 * another page through the host's web handler. syncCookies writes cookies for a URL into the
 * WebView cookie store.
 */
package com.landaren.platform.account.sdk.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebView
import com.landaren.platform.account.sdk.login.realperson.web.RealPersonClientBridge
import com.landaren.platform.account.sdk.ui.DefaultWebEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.webview.js.CloseAllBridge
import com.landaren.platform.account.sdk.webview.js.CloseBridge
import com.landaren.platform.account.sdk.webview.js.JsFactory
import com.landaren.platform.account.sdk.webview.js.PorteJsBridge
import com.landaren.platform.account.sdk.webview.js.RequestPermissionBridge
import com.landaren.platform.account.sdk.webview.js.ToWebviewBridge

object PorteWebViewHelper {

    const val JS_NAME = "porteBridge"

    // Names the page calls; "resultCallback" belongs to the page's opener and stays until it has its result.
    private val bridgeNames = listOf("close", "closeAll", "toWebview", "requestPermission", "realPersonClient", "realPersonCallback")
    /**
     * Kept in the order they were registered, so the last element belongs to the most recently
     * registered page.
     */
    private val closeCallbacks = mutableListOf<IWebJSCallback>()

    fun registerJSBridge(context: Context) {
        JsFactory.register("close", CloseBridge())
        JsFactory.register("closeAll", CloseAllBridge())
        JsFactory.register("toWebview", ToWebviewBridge(context))
        // The two bridges that need an Activity are skipped for any other Context.
        if (context is Activity) {
            JsFactory.register("requestPermission", RequestPermissionBridge(context))
            JsFactory.register("realPersonClient", RealPersonClientBridge(context))
        }
    }

    fun unRegisterJSBridge() {
        // Removal goes by name, so it also drops realPersonCallback, which RealPersonWebHelper
        // registers.
        bridgeNames.forEach { JsFactory.remove(it) }
    }

    fun registerJSCloseCallback(callback: IWebJSCallback) {
        closeCallbacks.add(callback)
    }

    fun unRegisterJSCloseCallback(callback: IWebJSCallback) {
        // MutableList.remove drops only the first equal entry, so a callback added twice is still
        // there once afterwards.
        closeCallbacks.remove(callback)
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun initWebView(webView: WebView): WebView {
        // The injected bridge object can only be reached by page scripts when JavaScript is
        // enabled.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Pages reach PorteJsBridge as window.porteBridge; addJavascriptInterface takes effect
        // from the next page load.
        webView.addJavascriptInterface(PorteJsBridge(webView), JS_NAME)
        return webView
    }

    /** Closes the newest page only, or every open page. */
    fun webCallClose(current: Boolean = false) {
        // The full close loops over a copy, so a callback that unregisters itself while closing
        // cannot cause a ConcurrentModificationException. With callbacks A, B and C registered in
        // that order, current closes only C; otherwise A, B and C are closed in turn.
        if (current) closeCallbacks.lastOrNull()?.close() else closeCallbacks.toList().forEach { it.close() }
    }

    /** Opens another page over the current ones; its bridges stay registered. */
    fun openMultiWebView(context: Context, url: String) {
        // Nothing happens for a non-Activity context, and nothing happens when no web handler is
        // set.
        val activity = context as? Activity ?: return
        PorteCustomUIHelper.webHandler?.invoke(activity, url, false, DefaultWebEventListener(true))
    }

    fun syncCookies(url: String, cookies: List<String>, removeOld: Boolean) {
        val manager = CookieManager.getInstance()
        // Clears every cookie in the store, not just those for url, before the new ones are set.
        if (removeOld) manager.removeAllCookies(null)
        cookies.forEach { manager.setCookie(url, it) }
        // flush writes the cookie store to persistent storage now, without waiting for the next
        // automatic sync.
        manager.flush()
    }
}
