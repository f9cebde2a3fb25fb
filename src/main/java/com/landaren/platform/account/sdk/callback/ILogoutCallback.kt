/*
 * Reports a successful logout, or a failure code and message.
 */
package com.landaren.platform.account.sdk.callback

interface ILogoutCallback {
    fun onSuccess()
    fun onFailed(code: Int, msg: String)
}
