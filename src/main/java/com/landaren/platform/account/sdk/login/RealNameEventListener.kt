package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import com.landaren.platform.account.sdk.entity.RealNameInfoEntity

/** Given to the host's real-name screen: what to verify, and where its result goes. */
class RealNameEventListener(
    private val callback: ICheckRealNameCallback?,
    val realNameInfo: RealNameInfoEntity
) {
    fun onSuccess() {
        callback?.onSuccess()
    }

    fun onFailed(code: Int, msg: String) {
        callback?.onError(code, msg)
    }
}
