/*
 * Handles the server's answer to creating an auth ticket and passes the ticket string to the
 * callback on success. An invalid token clears the logged account before the failure is reported.
 * Other errors fall back to -20010 and a default message when the server gives none.
 */
package com.landaren.platform.account.sdk.login.auth

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.IActionTicketCallback
import com.landaren.platform.account.sdk.entity.AuthTicketEntity
import com.landaren.platform.account.sdk.network.CommonResponse

private class CreateAuthTicketResponseHandler(
    private val callback: IActionTicketCallback?
) : (CommonResponse<AuthTicketEntity>) -> Unit {
    override fun invoke(response: CommonResponse<AuthTicketEntity>) {
        if (response.isSuccess) {
            // A success response with no data or no ticket still calls onSuccess, with an empty
            // string.
            callback?.onSuccess(response.data?.ticket ?: "")
        } else if (response.isTokenInvalid()) {
            PorteAccountManager.clearLoggedAccount()
            callback?.onFailed(
                response.retCode ?: CommonResponse.TOKEN_INVALID,
                response.message ?: "登录态失效，请重新登录"
            )
        } else {
            callback?.onFailed(
                response.retCode ?: -20010,
                response.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }
}
