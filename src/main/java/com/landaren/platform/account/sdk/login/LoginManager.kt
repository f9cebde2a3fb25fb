/*
 * Runs password login and finishes logins from any source: a reply with a non-empty mid and token
 * becomes the current, stored account. processRisk takes over replies that carry a risk ticket. It
 * opens the host's web verify page and then replays the exact request with the ticket header
 * through the shared OkHttp client. The replay rebuilds the typed reply from Retrofit's Invocation
 * tag, so the continuation gets the same Response<CommonResponse<T>> shape as the first attempt.
 * It also posts its results to the main thread.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.constant.Tips
import com.landaren.platform.account.sdk.entity.GetTokenByOldTokenEntity
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.entity.RealNameInfoEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.HttpUtils
import com.landaren.platform.account.sdk.network.dispatchDefault
import com.landaren.platform.account.sdk.network.simpleSubscribe
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.risk.IRiskVerifyCallback
import com.landaren.platform.account.sdk.risk.RiskManager
import com.landaren.platform.account.sdk.risk.RiskStage
import com.landaren.platform.account.sdk.risk.VerifyType
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import okhttp3.Call
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Invocation
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import rx.Observable
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Retrofit endpoint for password login. A null aigis leaves the header out, and a captcha answer
 * fills it.
 */
internal interface LoginApiService {
    @POST("account/login/password")
    fun loginByPassword(
        @Body body: Map<String, String>,
        @Header("x-rpc-aigis") aigis: String?
    ): Observable<Response<CommonResponse<LoginEntity?>>>
}

object LoginManager {

    /** A reply carrying this header needs risk verification; its value is the ticket. */
    private const val RISK_HEADER = "x-rpc-verify"

    /** aigis: the solved captcha, when the server asked for one. */
    fun loginByPassword(
        activity: Activity, username: String, password: String, callback: ILoginCallback?, aigis: String? = null
    ) {
        // Built on each call from the current PorteInfo.apiBaseUrl, so a URL the host sets later
        // takes effect on the next login.
        val service = HttpUtils.create(LoginApiService::class.java, PorteInfo.apiBaseUrl)
        if (service == null) {
            callback?.onFailed(-20010, Tips.NETWORK_ERR_TIP)
            return
        }
        // The service emits the whole Response, not just the body, so the handler also gets the
        // headers, such as x-rpc-verify.
        val handler = LoginByPasswordCallback(activity, username, callback, password)
        service.loginByPassword(mapOf("account" to username, "password" to password), aigis)
            .dispatchDefault()
            .simpleSubscribe({ handler(it) }, {
                // Stream errors never reach the handler; here they become -20010 plus a failed
                // password-login report.
                callback?.onFailed(-20010, Tips.NETWORK_ERR_TIP)
                PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
            })
    }

    /**
     * For logins whose reply is a LoginEntity. The type's int code is what ends up in
     * Account.loginType.
     */
    fun afterLogin(activity: Activity, loginType: LoginType, data: LoginEntity?, callback: ILoginCallback?, username: String) {
        finishLogin(data, loginType.type, callback)
    }

    fun afterGameTokenLogin(
        activity: Activity, loginType: Int?, accountType: Int?, nickName: String,
        data: GetTokenByOldTokenEntity?, callback: ILoginCallback?
    ) {
        // A null loginType is stored as UN_KNOWN (0). GetTokenByOldTokenEntity is a LoginEntity,
        // so the same mid and token rules apply.
        finishLogin(data, loginType ?: LoginType.UN_KNOWN.type, callback)
    }

    /** The account becomes current and is stored; a reply without mid or token is no login (-20018). */
    private fun finishLogin(data: LoginEntity?, loginType: Int, callback: ILoginCallback?) {
        val mid = data?.userInfo?.mid
        val token = data?.token?.tokenStr
        // An empty string counts as missing: mid "123" with token "" fails with -20018, and
        // nothing is stored.
        if (mid.isNullOrEmpty() || token.isNullOrEmpty()) {
            callback?.onFailed(-20018, Tips.NETWORK_ERR_TIP)
            return
        }
        // needRealPerson stays null; the account keeps the reply's user info.
        val account = Account(mid, loginType, token, userInfoEntity = data.userInfo)
        // Passing save as true also puts the account first in the stored list, replacing any entry
        // with the same mid and login type.
        PorteAccountManager.setCurrentAccount(account, true)
        // Runs after the account is written, so getCurrentAccount already returns it inside
        // onSuccess.
        callback?.onSuccess(account)
    }

    /** Shows the host's real-name screen; its result reaches realNameCallback. */
    fun loginRealName(
        activity: Activity, title: String?, actionType: String?, actionTicket: String?,
        callback: ILoginCallback?, realNameCallback: ICheckRealNameCallback?
    ) {
        // With no registered real-name view it returns without calling either callback, so
        // realNameCallback never sees onStart.
        val handler = PorteCustomUIHelper.realNameViewHandler ?: return
        realNameCallback?.onStart()
        handler(activity, title, RealNameEventListener(realNameCallback, RealNameInfoEntity(true, actionType, actionTicket)))
    }

    /**
     * True when the reply asks for risk verification. The verify page then opens; on success the
     * request is sent again with the ticket and its reply goes to successAction. A failed check goes
     * to failedAction; no page to check on, or a failed resend, goes to skipAction.
     */
    fun <T> processRisk(
        activity: Activity, loginType: Int, username: String, response: Response<CommonResponse<T>>,
        successAction: (Response<CommonResponse<T>>) -> Unit,
        failedAction: (Int, String) -> Unit,
        skipAction: (Int, String) -> Unit
    ): Boolean {
        // A missing or empty header means no risk step; false tells the caller to handle the reply
        // itself.
        val ticket = response.headers()[RISK_HEADER]
        if (ticket.isNullOrEmpty()) return false
        if (PorteCustomUIHelper.webHandler == null) {
            // The page can't open, so skipAction gets the body's retCode, or else the HTTP status.
            // For example, a 403 with no body gives skipAction(403, NETWORK_ERR_TIP).
            skipAction(response.body()?.retCode ?: response.code(), response.body()?.message ?: Tips.NETWORK_ERR_TIP)
            return true
        }
        // The outcome arrives only through these callbacks; the true returned below only says the
        // reply was taken over.
        RiskManager.startVerify(activity, VerifyType.WEB.type, ticket, object : IRiskVerifyCallback {
            // A failed resend goes to skipAction, not failedAction.
            override fun onSuccess() = replay(response, ticket, successAction, skipAction)
            override fun onFailed(code: Int, msg: String) = failedAction(code, msg)
            override fun onStageChange(stage: RiskStage) {}
        })
        return true
    }

    /** The reply is read as the type the original Retrofit call declared. */
    private fun <T> replay(
        response: Response<CommonResponse<T>>, ticket: String,
        onReply: (Response<CommonResponse<T>>) -> Unit, onError: (Int, String) -> Unit
    ) {
        // The raw request is the one Retrofit sent, so its URL, body and headers are reused; only
        // the ticket header is added.
        val request = response.raw().request
        // Retrofit tags each request with its Invocation. The service method's generic return type
        // yields the body type, such as CommonResponse<LoginEntity?> for loginByPassword.
        val type = request.tag(Invocation::class.java)?.method()?.genericReturnType?.let { bodyType(it) }
        // With no tag, or no CommonResponse in the return type, the reply can't be typed, so it
        // fails with -20010.
        if (type == null) {
            onError(-20010, Tips.NETWORK_ERR_TIP)
            return
        }
        // OkHttp calls back on its own threads; posting to the main looper puts onReply and
        // onError on the main thread.
        val main = Handler(Looper.getMainLooper())
        // header() replaces any earlier x-rpc-verify value instead of adding a second one.
        HttpUtils.client.newCall(request.newBuilder().header(RISK_HEADER, ticket).build()).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { onError(-20010, Tips.NETWORK_ERR_TIP) }
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                // The body is read once, in full; a missing body gives "".
                val text = response.body?.string().orEmpty()
                val reply: Response<CommonResponse<T>> = if (response.isSuccessful) {
                    // A 2xx whose text doesn't parse becomes a success Response with a null body,
                    // not an error.
                    Response.success(runCatching { HttpUtils.gson.fromJson<CommonResponse<T>>(text, type) }.getOrNull(), response)
                } else {
                    Response.error(text.toResponseBody(), response)
                }
                main.post { onReply(reply) }
            }
        })
    }

    // The CommonResponse<X> inside Observable<Response<CommonResponse<X>>>, Call<CommonResponse<X>>, ...
    private fun bodyType(type: Type): Type? = when {
        // A raw type carries no generic arguments, so no body type can be found. Only the first
        // type argument is followed at each level.
        type !is ParameterizedType -> null
        // Returned with its arguments, so Gson parses data as that type rather than as a map.
        type.rawType == CommonResponse::class.java -> type
        else -> bodyType(type.actualTypeArguments[0])
    }
}
