/*
 * Shared helpers for the account tests. Rec implements the SDK's callback interfaces and records
 * each call as a string. reply parses JSON into a typed CommonResponse, and idle and await drive
 * the Robolectric main looper. Tests compare Rec.log against expected lists, so the string formats
 * written here are part of every such assertion.
 */
package com.landaren.platform.account.sdk

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import com.landaren.platform.account.sdk.callback.IFetchQRStatusCallback
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.callback.IQRLoginCallback
import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.login.qr.ScanQRLoginEntity
import com.landaren.platform.account.sdk.login.realperson.IGetRealnameInfoCallback
import com.landaren.platform.account.sdk.login.realperson.RealnameInfoEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.risk.IRiskVerifyCallback
import com.landaren.platform.account.sdk.risk.RiskStage
import org.robolectric.Shadows.shadowOf

/** Records every callback it gets as "ok…", "fail:code", "start" or "stage:…". */
class Rec : ILoginCallback, ICheckRealNameCallback, IRefreshTokenCallback, IQRLoginCallback,
    IFetchQRStatusCallback, IGetRealnameInfoCallback, IRiskVerifyCallback {
    /**
     * Entries are kept in call order, and tests clear the log between steps.
     */
    val log = mutableListOf<String>()
    override fun onSuccess(account: Account) { log += "ok:${account.mid}" }
    override fun onSuccess() { log += "ok" }
    override fun onSuccess(token: String) { log += "ok:$token" }
    /**
     * Logs the url and the entity's clientType, e.g. "ok:qr:3".
     */
    override fun onSuccess(url: String, entity: ScanQRLoginEntity) { log += "ok:$url:${entity.clientType}" }
    override fun onSuccess(info: RealnameInfoEntity?) { log += "ok:info" }
    override fun onStart() { log += "start" }
    /**
     * onError and onFailed write the same "fail:code" and drop msg, so assertions cannot tell the
     * two apart.
     */
    override fun onError(code: Int, msg: String) { log += "fail:$code" }
    override fun onFailed(code: Int, msg: String) { log += "fail:$code" }
    override fun onStageChange(stage: RiskStage) { log += "stage:$stage" }
}

/**
 * T is reified, so the anonymous TypeToken carries the real type argument and Gson fills data with
 * the type the handler expects. Callers leave T to be inferred from the handler's parameter.
 */
inline fun <reified T> reply(json: String): CommonResponse<T> =
    Gson().fromJson(json, object : TypeToken<CommonResponse<T>>() {}.type)

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until cond holds (background threads get time too). */
fun await(cond: () -> Boolean) {
    // await gives up after 10 seconds.
    val end = System.currentTimeMillis() + 10_000
    while (!cond() && System.currentTimeMillis() < end) {
        idle()
        // The short sleep between idles lets background threads post their results.
        Thread.sleep(10)
    }
    idle()
    // A last idle runs anything posted just before the deadline. If cond still fails, check throws
    // IllegalStateException("timed out").
    check(cond()) { "timed out" }
}
