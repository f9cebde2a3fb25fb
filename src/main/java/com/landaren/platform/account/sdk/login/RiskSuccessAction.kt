/*
 * Turns the reply sent after the risk check into the password login's outcome. A successful
 * envelope goes on to LoginManager.afterLogin with the reply's data and the username. Any other
 * reply fails the callback and reports a failed password login.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.constant.Tips
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils
import retrofit2.Response

/** Finishes the password login with the reply sent after the risk check. */
internal class RiskSuccessAction(
    private val activity: Activity,
    private val callback: ILoginCallback?,
    private val username: String
) : (Response<CommonResponse<LoginEntity?>>) -> Unit {

    override fun invoke(it: Response<CommonResponse<LoginEntity?>>) {
        val body = it.body()
        if (body?.isSuccess == true) {
            LoginManager.afterLogin(activity, LoginType.PWD_LOGIN, body.data, callback, username)
        } else {
            // The code falls back from the envelope's retcode to the HTTP status, and the message
            // falls back to the network-error tip. So an HTTP 500 with no parsable body still
            // fails, with code 500 and the tip.
            callback?.onFailed(body?.retCode ?: it.code(), body?.message ?: Tips.NETWORK_ERR_TIP)
            PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
        }
    }
}
