/*
 * Handles the server's answer to a login refresh. On success it merges the returned token,
 * real-person flag and user info into the current account, saves it and passes it to the optional
 * callback. Otherwise it reports failure. The current account is read when the response arrives,
 * so the mid check compares the response against whichever account is current at that moment.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.entity.LoginVerifyEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

private class LoginRefreshResponseHandler(
    private val callback: ILoginCallback?
) : (CommonResponse<LoginVerifyEntity>) -> Unit {
    override fun invoke(response: CommonResponse<LoginVerifyEntity>) {
        if (response.isSuccess) {
            val mid = response.data?.userInfoEntity?.mid
            val currentAccount = PorteAccountManager.getCurrentAccount()
            val agoMid = currentAccount?.mid
            // Only accept the refreshed data if it belongs to the current account
            if (!mid.isNullOrEmpty() && currentAccount != null && !agoMid.isNullOrEmpty() && mid == agoMid) {
                currentAccount.update(
                    response.data?.needRealPerson,
                    token = response.data?.newToken,
                    userInfoEntity = response.data?.userInfoEntity
                )
                // Saved only after update, so the stored account carries the new token and user
                // info that onSuccess then hands out.
                PorteAccountManager.saveAccount(currentAccount)
                callback?.onSuccess(currentAccount)
            } else {
                // Reached when the response mid is null or empty, no account is current, the
                // current mid is null or empty, or the two differ. Both mids go into the alarm
                // text.
                PorteH5logUtils.alarm(
                    "porte",
                    "login_refresh",
                    -1,
                    "internal error, mid[$mid]-[$agoMid]"
                )
                callback?.onFailed(-20003, "")
            }
        } else {
            // When the server gives no code or message, the caller gets -20010 and a default
            // message instead.
            callback?.onFailed(
                response.retCode ?: -20010,
                response.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }
}
