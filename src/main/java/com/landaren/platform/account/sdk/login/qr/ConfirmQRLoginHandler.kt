/*
 * Turns the confirm-scan HTTP response into callback results. A successful body calls onSuccess
 * and reports finish status 1 with the client type stored on PorteQRLoginManager. Otherwise
 * LoginManager risk handling runs first, and only if it returns false does this handler report
 * status 2 and call onFailed.
 */
package com.landaren.platform.account.sdk.login.qr

import android.app.Activity
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.IQRLoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils
import retrofit2.Response

internal class ConfirmQRLoginHandler(
    private val callback: IQRLoginCallback?,
    private val activity:Activity
): ((Response<CommonResponse<Any>>) -> Unit) {
    override fun invoke(it: Response<CommonResponse<Any>>) {
        val body = it.body()
        if (body != null && body.isSuccess()) {
            callback?.onSuccess()
            PorteReportUtils.reportConfirmQRLoginFinish(1,PorteQRLoginManager.clientType) // 扫码确认登录
        } else {
          val isRisk = LoginManager.processRisk(activity, LoginType.QR_LOGIN.type, "",it,
              QrRiskRetry(callback),QrRiskFailed(callback),QrRiskSkip(callback)
          )
            // A true result from processRisk ends handling here, so this method issues no finish
            // report and no onFailed.
            if(isRisk) return

            if(it.body()?.isTokenInvalid() == true) {
                PorteAccountManager.clearLoggedAccount()
                PorteReportUtils.reportConfirmQRLoginFinish(2,PorteQRLoginManager.clientType)  // 扫码确认登录
                callback?.onFailed(it.body()?.retCode?: CommonResponse.TOKEN_INVALID,it.body()?.message?:"登录态失效，请重新登录")
            }else{
                PorteReportUtils.reportConfirmQRLoginFinish(2,PorteQRLoginManager.clientType)  // 扫码确认登录
                // Without a body, the HTTP status code becomes the error code: for example, a 502
                // reply yields onFailed(502, network message).
                callback?.onFailed(it.body()?.retCode?: it.code(),it.body()?.message?:"网络异常，请检查网络环境后再试")
            }
        }
    }
}
