/*
 * Carries a captcha result back into password login. Success resends the same username and
 * password with the answer as the aigis header. Failure ends the login for the caller.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.report.PorteReportUtils

/** Once the captcha is solved, the password login is sent again with it. */
internal class JiyanVerifyCallback(
    private val activity: Activity,
    private val username: String,
    private val password: String,
    private val callback: ILoginCallback?
) {
    fun onSuccess(aigis: String) {
        LoginManager.loginByPassword(activity, username, password, callback, aigis)
    }

    fun onFailed(code: Int, msg: String) {
        callback?.onFailed(code, msg)
        // Reported after the caller is told, and reported even when callback is null.
        PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
    }
}
