/*
 * Handles a token-exchange response for the cookie token: a non-empty token is saved with its
 * expiry and passed to onSuccess, and an empty one fails with -20018. An invalid token clears the
 * logged-in account before onFailed.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteTokenManager
import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.entity.TokenExchangeEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteLogUtils

internal class GetCookieTokenBySTokenCallback constructor(
    private val callback: IRefreshTokenCallback?
) : (CommonResponse<TokenExchangeEntity?>) -> Unit {

    override fun invoke(it: CommonResponse<TokenExchangeEntity?>) {
        if (it.isSuccess) {
            val cookieToken = it.data?.tokenEntity?.tokenStr
            // With no expireTime the default is 60*60*24*2 = 172800, two days per the note, and
            // this value goes to saveCookieToken.
            val expire = it.data?.expireTime ?: 60 * 60 * 24 * 2L // 默认有效期两天
            // A success without a token string is never saved; a warning is reported and the
            // caller gets -20018 instead of the server's code.
            if (cookieToken.isNullOrEmpty()) {
                PorteLogUtils.reportWarning("refresh cookie token V2 response data err!")
                callback?.onFailed(
                    -20018,
                    "网络异常，请检查网络环境后再试"
                )
            } else {
                PorteTokenManager.saveCookieToken(cookieToken, expire)
                callback?.onSuccess(cookieToken)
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
