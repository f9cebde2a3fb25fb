// Stand-in for the support library's WebView supplier: a WebView with JavaScript on.
package com.miHoYo.support.view

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView

class WebViewManager private constructor() {
    @SuppressLint("SetJavaScriptEnabled")
    fun getWebView(context: Context): WebView = WebView(context).apply { settings.javaScriptEnabled = true }

    companion object {
        private val INSTANCE = WebViewManager()

        @JvmStatic
        fun getInstance(): WebViewManager = INSTANCE
    }
}
