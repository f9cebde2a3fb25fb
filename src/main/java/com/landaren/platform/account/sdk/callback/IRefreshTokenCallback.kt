/*
 * Delivers a refreshed token, or the failure's code and message.
 */
package com.landaren.platform.account.sdk.callback

interface IRefreshTokenCallback {
    fun onSuccess(token: String)
    fun onFailed(code: Int, msg: String)
}
