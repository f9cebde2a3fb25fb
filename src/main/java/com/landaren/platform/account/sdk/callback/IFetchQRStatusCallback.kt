/*
 * Delivers a QR login status with its url and entity, or a failure code.
 */
package com.landaren.platform.account.sdk.callback

import com.landaren.platform.account.sdk.login.qr.ScanQRLoginEntity

interface IFetchQRStatusCallback {
    fun onSuccess(url: String, entity: ScanQRLoginEntity)
    fun onFailed(code: Int, msg: String)
}
