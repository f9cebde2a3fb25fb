/*
 * Completes a login from a game token: on success the old account entry for accountId is cleared
 * and LoginManager.afterGameTokenLogin takes over with the new data. On an invalid token the entry
 * is also cleared and onFailed is reported; other failures only report onFailed.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.GetTokenByOldTokenEntity
import com.landaren.platform.account.sdk.network.CommonResponse

internal class LoginByGameTokenCallback constructor(
    private val accountId: Int,
    private val loginType: Int?,
    private val activity: Activity,
    private val accountType: Int?,
    private val nickName: String,
    private val callback: ILoginCallback?
) : (CommonResponse<GetTokenByOldTokenEntity?>) -> Unit {

    override fun invoke(it: CommonResponse<GetTokenByOldTokenEntity?>) {
        if (it.isSuccess) {
            // accountId is passed as a String key, and a null loginType falls back to
            // LoginType.UN_KNOWN; the same arguments, including true, are used in both clearing
            // calls.
            PorteAccountManager.clearAccount(
                accountId.toString(), loginType
                    ?: LoginType.UN_KNOWN.type, true
            )
            LoginManager.afterGameTokenLogin(activity, loginType, accountType, nickName, it.data, callback)
        } else if (it.isTokenInvalid) {
            PorteAccountManager.clearAccount(
                accountId.toString(), loginType
                    ?: LoginType.UN_KNOWN.type, true
            )
            callback?.onFailed(
                it.retCode ?: CommonResponse.TOKEN_INVALID,
                it.message ?: "登录态失效，请重新登录"
            )
        } else {
            // Without a server code or message, -20010 and a generic network message are used.
            callback?.onFailed(
                it.retCode ?: -20010,
                it.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }

}
