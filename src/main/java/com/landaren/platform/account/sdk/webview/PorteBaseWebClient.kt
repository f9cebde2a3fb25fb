/*
 * An open WebViewClient subclass with no added behavior; IPorteWebEventListener returns it.
 */
package com.landaren.platform.account.sdk.webview

import android.webkit.WebViewClient

open class PorteBaseWebClient : WebViewClient()
