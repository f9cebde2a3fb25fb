/*
 * Opens a risk-verification web page, either a ticket-based security check or a phone-binding
 * flow, and sends the page's result back to the caller's callback. Both entry points build a URL
 * from PorteInfo values and go through openWeb. openWeb registers a "resultCallback" JS bridge,
 * keeps the callback in the single shared verifyCallback slot and shows the page through the
 * custom web handler. The page answers through the bridge with callbackSuccess or callbackFailed,
 * which unregister the bridge, notify the callback and clear the slot.
 */
package com.landaren.platform.account.sdk.risk.web

import android.app.Activity

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.constant.RiskReportStage
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.risk.IRiskVerifyCallback
import com.landaren.platform.account.sdk.risk.RiskStage
import com.landaren.platform.account.sdk.ui.DefaultWebEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import com.landaren.platform.account.sdk.webview.js.IWebNotifyCallback
import com.landaren.platform.account.sdk.webview.js.JsFactory
import com.landaren.platform.account.sdk.webview.js.WebNotifyBridge

import kotlin.random.Random

import org.json.JSONObject

object RiskWebHelper {

    /**
     * Holds only one pending callback, so a second openWeb before a result replaces the first
     * caller's callback.
     */
    private var verifyCallback: IRiskVerifyCallback? = null

    fun openAuthWeb(activity: Activity, ticket: String, callback: IRiskVerifyCallback) {
        openWeb(activity, getAuthUrl(ticket), callback)
    }

    /**
     * @param activity current Activity
     * @param actionType 验证方式
     * @param actionTicket 客户端expect提示返回的验证票据 （action_ticket字段）
     * @param status expect提示中的 expect_status
     * @param callback 校验结果回调
     */
    fun processBindPhone(
        activity: Activity,
        actionType: String,
        actionTicket: String?,
        status: String?,
        callback: IRiskVerifyCallback
    ) {
        // 设置临时cookie, 和拼url会依赖该tid
        val tid = generateRandomSequence(8)
        // The cookie key and the URL fragment carry the same tid, which links this page load to
        // its transaction cookie.
        val cookie = getCookieList(tid, actionType, actionTicket, status)
        // The cookie is written before openWeb so it already exists when the page first loads.
        PorteWebViewHelper.syncCookies(getBindPhoneUrl(tid), cookie, false)
        openWeb(activity, getBindPhoneUrl(tid), callback)
    }

    private fun openWeb(activity: Activity, url: String, callback: IRiskVerifyCallback) {
        // If no web handler is set, the method returns before it registers a bridge, stores the
        // callback or reports anything.
        val webHandler = PorteCustomUIHelper.webHandler ?: return
        // 网页通过resultCallback桥回传验证结果
        val notifyCallback = object : IWebNotifyCallback {
            override fun onSuccess() {
                callbackSuccess()
            }

            override fun onFailed(code: Int, msg: String) {
                callbackFailed(code, msg)
            }
        }
        // The bridge name matches the "resultCallback" in the bind-phone URL's succ_back_type and
        // fail_back_type, where %3A is an encoded colon.
        JsFactory.register("resultCallback", WebNotifyBridge(notifyCallback))
        // The callback is stored before the page is shown, so a result that arrives early still
        // finds it.
        verifyCallback = callback
        webHandler.invoke(activity, url, false, object : DefaultWebEventListener() {})
        verifyCallback?.onStageChange(RiskStage.WEB_VERIFY_START)
        PorteReportUtils.reportRiskVerify(RiskReportStage.OPEN_VIEW.stage)
    }

    fun callbackSuccess() {
        PorteWebViewHelper.unRegisterJSBridge()
        // The slot is cleared after notifying, so only the first result reaches the callback and
        // later calls do nothing.
        verifyCallback?.onSuccess()
        verifyCallback = null
    }

    fun callbackFailed(code: Int, msg: String) {
        PorteWebViewHelper.unRegisterJSBridge()
        verifyCallback?.onFailed(code, msg)
        verifyCallback = null
    }

    private fun getAuthUrl(ticket: String): String {
        val url = StringBuilder()
        // The URL takes the form
        // base?action_ticket=T&action_type=verify_for_component&client_type=…&game_biz=…&app_id=…&app_version=…#/security-verification,
        // so the route sits in the fragment after the query.
        url.append(PorteInfo.webPlatBaseUrl)
            .append("?")
            .append("action_ticket=")
            .append(ticket)
            .append("&action_type=")
            .append("verify_for_component")
            .append("&client_type=")
            .append(PorteInfo.clientType)
            .append("&game_biz=")
            .append(PorteInfo.gameBiz)
            .append("&app_id=")
            .append(PorteInfo.appId)
            .append("&app_version=")
            .append(PorteInfo.appVersion)
            .append("#/security-verification")
        return url.toString()
    }

    private fun getBindPhoneUrl(tid: String): String {
        val url = StringBuilder()
        url.append(PorteInfo.webPlatBaseUrl)
            .append("?")
            .append("client_type=")
            .append(PorteInfo.clientType)
            .append("&game_biz=")
            .append(PorteInfo.gameBiz)
            .append("&app_id=")
            .append(PorteInfo.appId)
            .append("&app_version=")
            .append(PorteInfo.appVersion)
            .append("&succ_back_type=resultCallback%3AbindMobile")
            .append("&fail_back_type=resultCallback%3AbindMobile")
            .append("#/bind/mobile?tid=")
            .append(tid)
        return url.toString()
    }

    /**
     * Picks each character on its own from 36 lowercase letters and digits. For a length of 8 that
     * gives 36^8, about 2.8 trillion, possible ids, and a length of 0 gives an empty string.
     */
    private fun generateRandomSequence(length: Int): String {
        val allowedChars = "0123456789abcdefghijklmnopqrstuvwxyz"
        return (1..length)
            .map { allowedChars[Random.nextInt(allowedChars.length)] }
            .joinToString("")
    }

    private fun getCookieList(
        tid: String,
        actionType: String,
        actionTicket: String?,
        status: String?
    ): List<String> {
        // Produces a single cookie, key=JSON, where the JSON has the form
        // {"tid":tid,"state":{"type":0,"actionType":…,"actionTicket":…,"status":…}}.
        val cookieKey = "MIHOYO_LOGIN_PLATFORM_TRANSACTION_INFO${tid}"
        val stateJSONObject = JSONObject()
        stateJSONObject.put("type", 0)
        stateJSONObject.put("actionType", actionType)
        // In org.json, putting a null value removes the key, so a null actionTicket or status is
        // left out of state.
        stateJSONObject.put("actionTicket", actionTicket)
        stateJSONObject.put("status", status)
        val cookieJSONObject = JSONObject()
        cookieJSONObject.put("tid", tid)
        cookieJSONObject.put("state", stateJSONObject)
        return listOf("$cookieKey=$cookieJSONObject")
    }
}
