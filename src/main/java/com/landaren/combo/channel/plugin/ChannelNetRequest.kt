/*
 * Verifies a channel login with the combo server. The channel's result is wrapped with the channel
 * id and device id and posted as JSON through OkHttp. The envelope's retcode and data are then
 * mapped onto a ComboVerifyCallBack. Network, HTTP and parse failures all end in onFailed with
 * code -1. Every outcome is posted to the main looper, so the callback may touch the UI.
 */
package com.landaren.combo.channel.plugin

import android.os.Handler
import android.os.Looper
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

object ChannelNetRequest {
    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())

    /**
     * Posts the channel's login result (params: uid, session) to the login-verify URL of the env
     * config. The server answers {"retcode": 0, "message": "", "data": {"combo_id", "open_id",
     * "combo_token"}}; cb is called on the main thread.
     */
    @JvmStatic
    fun comboLoginVerify(params: JSONObject, cb: ComboVerifyCallBack) {
        // The channel result is nested as a JSON string under data, not as an object.
        val body = JSONObject()
            .put("channel_id", SDKInfo.getChannelId().toString())
            .put("device", SDKInfo.deviceId())
            .put("data", params.toString())
        val request = Request.Builder().url(ConfigCenter.currentConfig().LOGIN_VERIFY_URL)
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        // enqueue runs the call on OkHttp's threads, so this method returns at once.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { cb.onFailed(-1, e.message ?: "network error") }
            }

            override fun onResponse(call: Call, response: Response) {
                val json = try {
                    // use closes the response even when the status check below throws.
                    response.use {
                        if (!it.isSuccessful) throw IOException("http ${it.code}")
                        // A body that is not JSON throws here and is caught below as a failure.
                        JSONObject(it.body!!.string())
                    }
                } catch (e: Exception) {
                    main.post { cb.onFailed(-1, e.message ?: "bad response") }
                    return
                }
                // A missing retcode counts as -1 and fails; {"retcode":0} with no data also fails,
                // because data is then null.
                val code = json.optInt("retcode", -1)
                val data = json.optJSONObject("data")
                main.post {
                    if (code != 0 || data == null) cb.onFailed(code, json.optString("message"))
                    else cb.onSuccess(ComboLoginVerifyEntity(data.optString("combo_id"), data.optString("open_id"),
                        data.optString("combo_token")))
                }
            }
        })
    }

    interface ComboVerifyCallBack {
        fun onSuccess(entity: ComboLoginVerifyEntity)
        fun onFailed(code: Int, msg: String)
        fun onCanceled()
    }

    /** The combo account the server verified, with its token. */
    data class ComboLoginVerifyEntity(val comboId: String, val openId: String, val comboToken: String)
}
