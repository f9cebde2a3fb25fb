/*
 * Handles the server's answer to verifying a stored login. On success the account is updated from
 * the response. If the server requires real-name data, the account is made current without being
 * saved and goes to real-name handling: the LoginManager flow when PorteCustomUIHelper enables it,
 * or else a failure code for the caller. Otherwise the account is saved and reported as a success.
 * An invalid token clears that account before the failure is reported.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.entity.LoginVerifyEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

private class LoginVerifyResponseHandler(
    private val account: Account,
    private val activity: Activity,
    private val callback: ILoginCallback?
) : (CommonResponse<LoginVerifyEntity>) -> Unit {
    override fun invoke(response: CommonResponse<LoginVerifyEntity>) {
        if (response.isSuccess) {
            account.update(
                response.data?.needRealPerson,
                token = response.data?.newToken,
                userInfoEntity = response.data?.userInfoEntity
            )
            val realNameInfoEntity = response.data?.realNameInfoEntity
            if (realNameInfoEntity?.required == true) {
                // 如果需要实名
                PorteAccountManager.setCurrentAccount(account, false)
                if (PorteCustomUIHelper.isLoginRealNameEnable()) {
                    LoginManager.loginRealName(
                        activity,
                        null,
                        realNameInfoEntity.actionType,
                        realNameInfoEntity.actionTicket,
                        callback,
                        LoginVerifyRealNameCallback(callback)
                    )
                } else {
                    // 自行处理
                    val errCode = when (realNameInfoEntity.actionType) {
                        "add_realname" -> -20023
                        "update_realname" -> -20024
                        else -> -20000
                    }
                    // The add_realname action gives -20023, update_realname gives -20024 and any
                    // other action gives -20000. The action ticket is sent as the message, or an
                    // empty string when it is null.
                    callback?.onFailed(errCode, realNameInfoEntity.actionTicket ?: "")
                }
                // This report runs in both real-name branches, after the flow is started or the
                // failure is delivered.
                val param = hashMapOf<String, String?>()
                param["msg"] = "need realname"
                param["action_type"] = realNameInfoEntity.actionType
                PorteH5logUtils.report(
                    "login",
                    "verify",
                    param
                )
            } else {
                PorteAccountManager.saveAccount(account)
                callback?.onSuccess(account)
            }
        } else {
            // A retCode of -3001 is treated as an invalid token. The account is cleared by its mid
            // and login type, and the caller always gets TOKEN_INVALID rather than the server's
            // code.
            if (response.isTokenInvalid() || response.retCode == -3001) {
                PorteAccountManager.clearAccount(account.mid, account.loginType, true)
                callback?.onFailed(CommonResponse.TOKEN_INVALID, "登录态失效，请重新登录")
            } else {
                callback?.onFailed(
                    response.retCode ?: -20010,
                    response.message ?: "网络异常，请检查网络环境后再试"
                )
            }
        }
    }
}
