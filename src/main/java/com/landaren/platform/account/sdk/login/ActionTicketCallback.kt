/*
 * Routes a CommonResponse to one of two caller-supplied lambdas: success gets the response data as
 * a JSONObject, failure gets a code and message, and an invalid token clears the logged-in account
 * before failure is reported.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.utilities.JsonHelper
import org.json.JSONObject

internal class ActionTicketCallback constructor(
    private val successAction: (JSONObject) -> Unit,
    private val failedAction: (Int, String) -> Unit
) : (CommonResponse<Any>) -> Unit {

    override fun invoke(it: CommonResponse<Any>) {
        if (it.isSuccess) {
            // 请求成功时将返回数据以 JSONObject 形式提供给调用方
            val ticketData = try {
                // Round-tripping through a JSON string turns any payload into a JSONObject; on any
                // exception an empty object is passed instead, so successAction still runs.
                JSONObject(JsonHelper.toJSONString(it.data))
            } catch (e: Exception) {
                e.printStackTrace()
                JSONObject()
            }
            successAction.invoke(ticketData)
        } else {
            if (it.isTokenInvalid) {
                PorteAccountManager.clearLoggedAccount()
                failedAction.invoke(
                    it.retCode ?: CommonResponse.TOKEN_INVALID,
                    it.message ?: "登录态失效，请重新登录"
                )
            } else {
                failedAction.invoke(
                    it.retCode ?: -20010,
                    it.message ?: "网络异常，请检查网络环境后再试"
                )
            }
        }
    }

}
