/*
 * Receives the real-person page's outcome: skip, failure, or action type and ticket.
 */
package com.landaren.platform.account.sdk.login.realperson

interface IPorteRealPersonCallback {
    fun onSkip()
    fun onFailed(code: Int, msg: String)
    fun onSuccess(actionType: String, actionTicket: String)
}
