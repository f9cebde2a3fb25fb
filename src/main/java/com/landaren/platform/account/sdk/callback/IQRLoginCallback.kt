/*
 * Reports a successful QR login, or a failure code and message.
 */
package com.landaren.platform.account.sdk.callback

interface IQRLoginCallback {
    fun onSuccess()
    fun onFailed(code: Int, msg: String)
}
