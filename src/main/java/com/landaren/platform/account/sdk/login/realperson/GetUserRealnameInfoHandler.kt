/*
 * Maps the real-name info response to the callback. Success passes data, which may be null, to
 * onSuccess. An invalid token clears the logged account before onFailed, and other failures
 * default to code -20010 and a network message.
 */
package com.landaren.platform.account.sdk.login.realperson

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.network.CommonResponse

internal class GetUserRealnameInfoHandler(
    private val callback: IGetRealnameInfoCallback?
):  (CommonResponse<RealnameInfoEntity>)-> Unit{
    override fun invoke(it: CommonResponse<RealnameInfoEntity>) {
       if(it.isSuccess()){
           callback?.onSuccess(it.data)
       } else {
           if(it.isTokenInvalid()){
               PorteAccountManager.clearLoggedAccount()
               callback?.onFailed(it.retCode ?: CommonResponse.TOKEN_INVALID,it.message ?: "登录态失效，请重新登录")
           }else {
               callback?.onFailed(
                   it.retCode ?: -20010,
                   it.message ?: "网络异常，请检查网络环境后再试"
               )
           }
       }
    }
}
