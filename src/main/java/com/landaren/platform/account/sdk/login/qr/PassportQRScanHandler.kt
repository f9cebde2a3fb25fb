/*
 * Handles the scan-status response for a passport QR URL. On success with data, it passes the URL
 * and entity to the callback and stores the entity's client type in PorteQRLoginManager, where the
 * confirm handler reads it for its reports. It then reports status 1. Failures report status 2 and
 * call onFailed, and an invalid token first clears the logged account.
 */
package com.landaren.platform.account.sdk.login.qr

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.IFetchQRStatusCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils

/**
 * 通行证扫码请求result
 */
internal class PassportQRScanHandler (
    private val callback: IFetchQRStatusCallback?,
    private val passportQRUrl: String
): ((CommonResponse<ScanQRLoginEntity>) -> Unit){
    override fun invoke(it: CommonResponse<ScanQRLoginEntity>){
        if(it.isSuccess()){
            val data = it.data
            // A success with null data only logs a warning, so the callback gets neither onSuccess
            // nor onFailed.
            if(data == null){
                PorteLogUtils.reportWarning("scanQRLogin response data null!")
            }else{
                callback?.onSuccess(passportQRUrl,data)
                PorteQRLoginManager.clientType = data.clientType
                PorteReportUtils.reportFetchQRStatusFinish(1,data.clientType)  // 扫码
            }
        }else{
            if (it.isTokenInvalid()) {
                PorteAccountManager.clearLoggedAccount()
                PorteReportUtils.reportFetchQRStatusFinish(2,it.data?.clientType)  // 扫码
                callback?.onFailed(it.retCode?:CommonResponse.TOKEN_INVALID,it.message?:"登录态失效，请重新登录")
            } else {
                //其他异常
                PorteReportUtils.reportFetchQRStatusFinish(2,it.data?.clientType)  // 扫码
                callback?.onFailed(it.retCode?:-20010,it.message?:"网络异常，请检查网络环境后再试")
            }
        }
    }
}
