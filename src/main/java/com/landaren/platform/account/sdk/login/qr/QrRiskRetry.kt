/*
 * Settles a QR-login confirm from the reply sent after the risk check. It reports result 1 on
 * success and 2 on failure, each time with the client type kept in PorteQRLoginManager.
 */
package com.landaren.platform.account.sdk.login.qr

import com.landaren.platform.account.sdk.callback.IQRLoginCallback
import com.landaren.platform.account.sdk.constant.Tips
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils
import retrofit2.Response

/** Reports the QR confirm from the reply sent after the risk check. */
internal class QrRiskRetry(private val callback: IQRLoginCallback?) : (Response<CommonResponse<Any>>) -> Unit {
    override fun invoke(it: Response<CommonResponse<Any>>) {
        val body = it.body()
        if (body?.isSuccess == true) {
            callback?.onSuccess()
            PorteReportUtils.reportConfirmQRLoginFinish(1, PorteQRLoginManager.clientType)
        } else {
            PorteReportUtils.reportConfirmQRLoginFinish(2, PorteQRLoginManager.clientType)
            // With no body, the code is the HTTP status and the message is the network-error tip.
            callback?.onFailed(body?.retCode ?: it.code(), body?.message ?: Tips.NETWORK_ERR_TIP)
        }
    }
}
