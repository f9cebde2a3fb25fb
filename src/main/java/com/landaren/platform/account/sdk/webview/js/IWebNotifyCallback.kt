package com.landaren.platform.account.sdk.webview.js

interface IWebNotifyCallback {
    /** A retcode of 0 is a success; anything else a failure with the page's message. */
    fun onNotify(data: WebNotifyData) {
        if (data.retcode == 0) onSuccess() else onFailed(data.retcode, data.message ?: "")
    }

    fun onSuccess()
    fun onFailed(code: Int, msg: String)
}
