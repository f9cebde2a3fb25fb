/*
 * Handles the cancel-scan response, whose only effect is clearing the logged-in account when the
 * response reports an invalid token.
 */
package com.landaren.platform.account.sdk.login.qr

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.network.CommonResponse

/**
* 取消扫码请求
*/
internal object CancelQRLoginHandler :((CommonResponse<Any>) -> Unit){
    override fun invoke(it: CommonResponse<Any>){
        if(it.isTokenInvalid()){
            PorteAccountManager.clearLoggedAccount()
        }
    }
}
