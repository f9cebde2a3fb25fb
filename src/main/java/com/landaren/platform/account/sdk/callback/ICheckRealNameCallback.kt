/*
 * Real-name check progress: onStart first, then success or an error.
 */
package com.landaren.platform.account.sdk.callback

interface ICheckRealNameCallback {
    fun onStart()
    fun onSuccess()
    fun onError(code: Int, msg: String)
}
