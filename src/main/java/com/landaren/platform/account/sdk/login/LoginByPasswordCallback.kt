/*
 * Processes the raw HTTP response of a password login. A body flagged isNeedAigis starts a
 * verification through JiyanUtils using the x-rpc-aigis header; otherwise LoginManager.processRisk
 * may take over. Only when it returns false does the body's success lead to afterLogin, or its
 * failure to onFailed plus a failure report.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.jiyan.JiyanUtils
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils
import retrofit2.Response

internal class LoginByPasswordCallback constructor(
    private val activity: Activity,
    private val username: String,
    private val callback: ILoginCallback?,
    private val password: String
) : (Response<CommonResponse<LoginEntity?>>) -> Unit {

    override fun invoke(it: Response<CommonResponse<LoginEntity?>>) {
        if (it.body()?.isNeedAigis == true) {
            val aigis = it.headers()["x-rpc-aigis"]
            // 需要验证时用 x-rpc-aigis 头发起验证，不走 processRisk 分支
            JiyanUtils.checkAigis(activity, aigis, JiyanVerifyCallback(
                activity, username, password, callback
            ))
        } else {
            // A true result from processRisk means it has taken over the response with the Risk
            // actions, so nothing after this line runs.
            if (LoginManager.processRisk(
                    activity, LoginType.PWD_LOGIN.type, username, it,
                    RiskSuccessAction(activity, callback, username),
                    RiskFailedAction(callback),
                    RiskErrorAction(callback)
                )
            ) return
            // With no body, retCode falls back to the HTTP status from it.code() and the message
            // to a generic network text; the failure report is sent either way.
            if (it.body()?.isSuccess == true) {
                LoginManager.afterLogin(activity, LoginType.PWD_LOGIN, it.body()?.data, callback, username)
            } else {

                // 失败提醒
                callback?.onFailed(
                    it.body()?.retCode ?: it.code(),
                    it.body()?.message ?: "网络异常，请检查网络环境后再试"
                )
                // 上报
                PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
            }
        }

    }

}
