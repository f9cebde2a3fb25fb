/*
 * Finishes a login once the real-name check reports back. On success it saves the current account
 * and hands it to the login callback. An error is passed on with its own code and message.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import com.landaren.platform.account.sdk.callback.ILoginCallback

/** After the login real-name step, the current account is stored and the login succeeds. */
internal class LoginVerifyRealNameCallback(private val callback: ILoginCallback?) : ICheckRealNameCallback {

    override fun onStart() {}

    override fun onSuccess() {
        val account = PorteAccountManager.getCurrentAccount()
        // With no current account there is nothing to save, so the login fails with code -20003
        // and an empty message.
        if (account == null) {
            callback?.onFailed(-20003, "")
            return
        }
        PorteAccountManager.saveAccount(account)
        callback?.onSuccess(account)
    }

    override fun onError(code: Int, msg: String) {
        callback?.onFailed(code, msg)
    }
}
