/*
 * Each report writes one info line under the PorteReport tag, naming the finished flow and its
 * parameters. QrRiskRetry and QrRiskFailed pass result 1 for success and 2 for failure. A null
 * client type prints as "null".
 */
package com.landaren.platform.account.sdk.report

import android.util.Log

/** Reports how each account flow finished, as log lines. */
object PorteReportUtils {

    private const val TAG = "PorteReport"

    fun reportLoginFinishFailed(loginType: Int) {
        Log.i(TAG, "login_finish failed, login_type=$loginType")
    }

    fun reportLogoutFinishSucceed() {
        Log.i(TAG, "logout_finish succeed")
    }

    fun reportLogoutFinishFailed() {
        Log.i(TAG, "logout_finish failed")
    }

    fun reportConfirmQRLoginFinish(result: Int, clientType: Int?) {
        Log.i(TAG, "confirm_qr_login_finish result=$result, client_type=$clientType")
    }

    fun reportFetchQRStatusFinish(result: Int, clientType: Int?) {
        Log.i(TAG, "fetch_qr_status_finish result=$result, client_type=$clientType")
    }

    fun reportRiskVerify(stage: Int) {
        Log.i(TAG, "risk_verify stage=$stage")
    }
}
