package com.landaren.platform.account.sdk.login.qr

import com.landaren.platform.account.sdk.callback.IQRLoginCallback
import com.landaren.platform.account.sdk.report.PorteReportUtils

/** The QR confirm ends with the risk check's failure. */
internal open class QrRiskFailed(private val callback: IQRLoginCallback?) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        PorteReportUtils.reportConfirmQRLoginFinish(2, PorteQRLoginManager.clientType)
        callback?.onFailed(code, msg)
    }
}

/** The risk check was skipped: the confirm fails with the reply's own code. */
internal class QrRiskSkip(callback: IQRLoginCallback?) : QrRiskFailed(callback)
