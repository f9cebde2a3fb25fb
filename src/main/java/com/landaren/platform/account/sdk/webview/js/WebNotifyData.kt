/*
 * The fields of a page's notification; only retcode is non-null.
 */
package com.landaren.platform.account.sdk.webview.js

data class WebNotifyData(
    val type: String?,
    val retcode: Int,
    val message: String?,
    val scene: String?,
    val actionType: String?,
    val actionTicket: String?,
    val data: String?
)
