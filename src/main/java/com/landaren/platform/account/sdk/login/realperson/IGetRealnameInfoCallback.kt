/*
 * Receives real-name info, which may be null, or a failure.
 */
package com.landaren.platform.account.sdk.login.realperson

interface IGetRealnameInfoCallback {
    fun onSuccess(info: RealnameInfoEntity?)
    fun onFailed(code: Int, msg: String)
}
