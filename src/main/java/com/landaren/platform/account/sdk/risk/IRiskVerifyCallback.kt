/*
 * Receives a risk verification's success, failure or stage change.
 */
package com.landaren.platform.account.sdk.risk

interface IRiskVerifyCallback {
    fun onSuccess()
    fun onFailed(code: Int, msg: String)
    fun onStageChange(stage: RiskStage)
}
