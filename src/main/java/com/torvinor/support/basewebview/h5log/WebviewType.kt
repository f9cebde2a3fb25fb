package com.torvinor.support.basewebview.h5log

/** The kind of web view, as the H5 log and the JS bridge tag it. */
enum class WebviewType(val webviewType: Int) {
    WEBVIEW_TYPE_MDK_OR_CHANNEL(1)
}
