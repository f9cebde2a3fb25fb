/*
 * Handles a token-exchange response for the ltoken the same way as the cookie-token callback: a
 * non-empty token is saved with its expiry and passed to onSuccess, and an empty one fails with
 * -20018. An invalid token clears the logged-in account before onFailed.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteTokenManager
import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.entity.TokenExchangeEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteLogUtils

internal class GetLTokenBySTokenCallback constructor(
    private val callback: IRefreshTokenCallback?
) : (CommonResponse<TokenExchangeEntity?>) -> Unit {

    override fun invoke(it: CommonResponse<TokenExchangeEntity?>) {
        if (it.isSuccess) {
            val lToken = it.data?.tokenEntity?.tokenStr
            // Without expireTime the default is 60*60*24*365 = 31536000, 365 days per the note;
            // the L suffix makes the product a Long.
            val expire = it.data?.expireTime ?: 60 * 60 * 24 * 365L // 默认有效期365天
            // An empty or null token skips saveLToken, and only a warning is reported.
            if (lToken.isNullOrEmpty()) {
                PorteLogUtils.reportWarning("refresh ltoken V2 response data err!")
                callback?.onFailed(
                    -20018,
                    "网络异常，请检查网络环境后再试"
                )
            } else {
                PorteTokenManager.saveLToken(lToken, expire)
                callback?.onSuccess(lToken)
            }
        } else if (it.isTokenInvalid) {
            PorteAccountManager.clearLoggedAccount()
            callback?.onFailed(
                it.retCode ?: CommonResponse.TOKEN_INVALID,
                it.message ?: "登录态失效，请重新登录"
            )
        } else {
            callback?.onFailed(
                it.retCode ?: -20010,
                it.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }
}
