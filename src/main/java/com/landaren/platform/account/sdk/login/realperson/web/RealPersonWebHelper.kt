/*
 * Both openWeb overloads build a query and hand it to open. One query holds action and scene type,
 * the other a verify type. open needs the host's web handler. It registers the realPersonCallback
 * bridge, which maps the page's notification onto the IPorteRealPersonCallback, then builds the
 * page URL from PorteInfo and asks the handler to show it.
 */
package com.landaren.platform.account.sdk.login.realperson.web

import android.app.Activity
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.login.realperson.IPorteRealPersonCallback
import com.landaren.platform.account.sdk.ui.DefaultWebEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.webview.js.IWebNotifyCallback
import com.landaren.platform.account.sdk.webview.js.JsFactory
import com.landaren.platform.account.sdk.webview.js.WebNotifyBridge
import com.landaren.platform.account.sdk.webview.js.WebNotifyData

/**
 * Opens the real-person (face) page. The page answers through a bridge of its own, "realPersonCallback", so the
 * opener's "resultCallback" stays its own: retcode 0 with the action type and ticket, type "skip", or an error.
 */
object RealPersonWebHelper {

    fun openWeb(activity: Activity, actionType: String, sceneType: String, callback: IPorteRealPersonCallback) {
        open(activity, "action_type=$actionType&scene_type=$sceneType", callback)
    }

    fun openWeb(activity: Activity, verifyType: String, callback: IPorteRealPersonCallback) {
        open(activity, "verify_type=$verifyType", callback)
    }

    private fun open(activity: Activity, query: String, callback: IPorteRealPersonCallback) {
        val webHandler = PorteCustomUIHelper.webHandler
        // Without a handler no page can be shown, so the caller fails at once with -1, before any
        // bridge is registered.
        if (webHandler == null) {
            callback.onFailed(-1, "no web handler")
            return
        }
        // PorteWebViewHelper.unRegisterJSBridge removes this name along with the other page
        // bridges.
        JsFactory.register("realPersonCallback", WebNotifyBridge(object : IWebNotifyCallback {
            override fun onNotify(data: WebNotifyData) {
                // Order matters here. A "skip" type wins even when retcode is 0, so type "skip"
                // with retcode 0 calls onSkip, not onSuccess. Any other non-zero retcode goes
                // through this object's onFailed, which forwards it to the caller.
                when {
                    data.type == "skip" -> callback.onSkip()
                    data.retcode == 0 -> callback.onSuccess(data.actionType.orEmpty(), data.actionTicket.orEmpty())
                    else -> onFailed(data.retcode, data.message.orEmpty())
                }
            }

            // The overriding onNotify handles success itself, so this is left empty.
            override fun onSuccess() {}

            override fun onFailed(code: Int, msg: String) = callback.onFailed(code, msg)
        }))
        // For example, verify type "x" gives the base URL, then
        // "?verify_type=x&client_type=…&game_biz=…&app_id=…", then the "#/real-person" route. The
        // query comes before the fragment.
        val url = "${PorteInfo.webPlatBaseUrl}?$query&client_type=${PorteInfo.clientType}" +
            "&game_biz=${PorteInfo.gameBiz}&app_id=${PorteInfo.appId}#/real-person"
        // The third argument, false, is webHandler's fullScreen flag, so the page does not open
        // full screen.
        webHandler(activity, url, false, DefaultWebEventListener(true))
    }
}
