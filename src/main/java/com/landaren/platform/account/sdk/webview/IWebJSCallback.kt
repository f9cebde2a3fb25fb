package com.landaren.platform.account.sdk.webview

/** Lets the page close its web container. */
interface IWebJSCallback {
    fun close()
}
