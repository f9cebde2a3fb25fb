/*
 * Handles the server's answer to a logout request and reports the outcome both to the optional
 * callback and to PorteReportUtils. Local account data is cleared only when the logout succeeds
 * and deleteAccount is set. Neither failure branch touches stored accounts.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILogoutCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils

private class LogoutServerResponseHandler(
    private val deleteAccount: Boolean,
    private val mid: String?,
    private val loginType: Int,
    private val callback: ILogoutCallback?
) : (CommonResponse<Any>) -> Unit {
    override fun invoke(response: CommonResponse<Any>) {
        if (response.isSuccess) {
            if (deleteAccount) {
                // This clearing runs before onSuccess, so the callback fires after the account
                // removal has been requested.
                PorteAccountManager.clearAccount(mid, loginType)
            }
            PorteReportUtils.reportLogoutFinishSucceed()
            callback?.onSuccess()
        } else if (response.isTokenInvalid()) {
            // The token-invalid branch differs from the generic failure only in its fallback code
            // and message.
            callback?.onFailed(
                response.retCode ?: CommonResponse.TOKEN_INVALID,
                response.message ?: "登录态失效，请重新登录"
            )
            PorteReportUtils.reportLogoutFinishFailed()
        } else {
            callback?.onFailed(
                response.retCode ?: -20010,
                response.message ?: "网络异常，请检查网络环境后再试"
            )
            PorteReportUtils.reportLogoutFinishFailed()
        }
    }
}
