/*
 * Parses the captcha header the server sent and shows the CaptchaClient challenge. The solved
 * answer goes back as JSON to the JiyanVerifyCallback of the login that asked for it.
 */
package com.landaren.platform.account.sdk.jiyan

import android.app.Activity
import captcha.CaptchaClient
import com.landaren.platform.account.sdk.constant.Tips
import com.landaren.platform.account.sdk.login.JiyanVerifyCallback
import org.json.JSONObject

/**
 * Runs the captcha the server asked for. Its x-rpc-aigis header is {"session_id", "gt", "challenge"};
 * the answer sent back is {"session_id", "challenge", "validate"}.
 */
internal object JiyanUtils {

    fun checkAigis(activity: Activity, aigis: String?, callback: JiyanVerifyCallback) {
        // A null or malformed header fails at once with -20021 and no captcha is shown. Null
        // becomes "", which JSONObject rejects.
        val json = try {
            JSONObject(aigis.orEmpty())
        } catch (e: Exception) {
            callback.onFailed(-20021, Tips.GEETEST_ERR_TIP)
            return
        }
        // Read before the captcha runs, so the answer carries the session id the server issued.
        val sessionId = json.optString("session_id")
        CaptchaClient.verify(activity, json.optString("gt"), json.optString("challenge"), object : CaptchaClient.Listener {
            override fun onSolved(result: CaptchaClient.Result) {
                callback.onSuccess(JSONObject().put("session_id", sessionId)
                    .put("challenge", result.challenge).put("validate", result.validate).toString())
            }

            // Every captcha error maps to the same -20021 and tip; the captcha's own code and
            // message are dropped.
            override fun onError(code: Int, msg: String) {
                callback.onFailed(-20021, Tips.GEETEST_ERR_TIP)
            }
        })
    }
}
