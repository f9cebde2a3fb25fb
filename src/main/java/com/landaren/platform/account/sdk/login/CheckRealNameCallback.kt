/*
 * Drives the real-name step after a login verification call: if the server requires it, onStart
 * fires and the custom real-name view handler is shown with a RealNameEventListener, otherwise
 * onSuccess fires. Failures go to onError, and a token failure first clears the current account.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import com.landaren.platform.account.sdk.entity.LoginVerifyEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper

internal class CheckRealNameCallback constructor(
    private val realNameCallback: ICheckRealNameCallback?,
    private val currentAccount: Account,
    private val activity: Activity
) : (CommonResponse<LoginVerifyEntity?>) -> Unit {
    override fun invoke(it: CommonResponse<LoginVerifyEntity?>) {
        if (it.isSuccess) {
            val realNameInfo = it.data?.realNameInfoEntity
            // A missing data, a missing realNameInfoEntity or a null required flag all count as
            // not required and fall through to onSuccess.
            if (realNameInfo?.required == true) {
                // 需要实名时处理具体的实名流程
                realNameCallback?.onStart()
                val handler = PorteCustomUIHelper.realNameViewHandler
                // Without a realNameViewHandler, only onStart is reported and the flow stops here.
                if (handler != null) {
                    handler.invoke(
                        activity, null,
                        RealNameEventListener(
                            realNameCallback,
                            realNameInfo
                        )
                    )
                }
            } else {
                // 不需要实名时直接通知成功
                realNameCallback?.onSuccess()
            }
        } else {
            // Code -3001 is handled like an invalid token; in both cases the fixed TOKEN_INVALID
            // code and message are reported, not the server's.
            if (it.isTokenInvalid || it.retCode == -3001) {
                PorteAccountManager.clearAccount(
                    currentAccount.mid, currentAccount.loginType
                )
                // token 失效时清除账号，并通知需要重新登录
                realNameCallback?.onError(
                    CommonResponse.TOKEN_INVALID, "登录态失效，请重新登录"
                )
            } else {
                realNameCallback?.onError(
                    it.retCode ?: -20010,
                    it.message ?: "网络异常，请检查网络环境后再试"
                )
            }
        }
    }
}
