package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.report.PorteReportUtils

/** The password login ends with the risk check's failure. */
internal open class RiskFailedAction(private val callback: ILoginCallback?) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        callback?.onFailed(code, msg)
        PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
    }
}

/** The risk check could not run, or the resend failed: the login fails the same way. */
internal class RiskErrorAction(callback: ILoginCallback?) : RiskFailedAction(callback)
