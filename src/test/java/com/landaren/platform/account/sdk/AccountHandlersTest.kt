/*
 * Tests the account SDK's response handlers by passing them CommonResponse objects parsed with
 * reply, without any network. check feeds each handler three replies, a success, retcode -100 and
 * retcode -1, with account "7" made current before each one. After each reply it compares the Rec
 * log and the current account. Some handlers also write tokens to the porte_token preferences or
 * to static fields, and the test reads those back.
 */
package com.landaren.platform.account.sdk

import android.app.Activity
import android.content.Context
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.login.ActionTicketCallback
import com.landaren.platform.account.sdk.login.CheckRealNameCallback
import com.landaren.platform.account.sdk.login.GetCookieTokenBySTokenCallback
import com.landaren.platform.account.sdk.login.GetLTokenBySTokenCallback
import com.landaren.platform.account.sdk.login.LoginByGameTokenCallback
import com.landaren.platform.account.sdk.login.qr.CancelQRLoginHandler
import com.landaren.platform.account.sdk.login.qr.ConfirmQRLoginHandler
import com.landaren.platform.account.sdk.login.qr.PassportQRScanHandler
import com.landaren.platform.account.sdk.login.qr.PorteQRLoginManager
import com.landaren.platform.account.sdk.login.realperson.GetUserRealnameInfoHandler
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class AccountHandlersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * One recorder is shared by every check call, and check clears its log before each reply.
     */
    private val rec = Rec()

    @After
    fun tearDown() {
        // realNameViewHandler is global, so it is reset to keep other tests from reaching this
        // test's handler.
        PorteCustomUIHelper.realNameViewHandler = null
    }

    private fun tokens() = activity.getSharedPreferences("porte_token", Context.MODE_PRIVATE)

    /**
     * Feeds the handler a success with okData, a token-invalid and another error, each with account
     * "7" (login type 1) current. Token-invalid logs it out; the other error leaves it.
     */
    private fun check(okData: String, ok: List<String>, fails: Boolean = true, feed: (String) -> Unit) {
        // Each row holds a reply, the expected log and whether account "7" should still be current
        // afterwards.
        for ((json, expected, loggedIn) in listOf(
            Triple("""{"retcode":0,"message":"OK","data":$okData}""", ok, true),
            Triple("""{"retcode":-100,"message":"expired"}""", if (fails) listOf("fail:-100") else listOf(), false),
            Triple("""{"retcode":-1,"message":"busy"}""", if (fails) listOf("fail:-1") else listOf(), true)
        )) {
            // The account is set again before every row because the -100 row logs it out. Without
            // this, the -1 row would start with no account.
            PorteAccountManager.setCurrentAccount(Account("7", 1, "tok"), true)
            rec.log.clear()
            feed(json)
            // The reply JSON is the assertion message, so a failure shows which row broke.
            assertEquals(json, expected, rec.log)
            assertEquals(json, if (loggedIn) "7" else null, PorteAccountManager.getCurrentAccount()?.mid)
        }
    }

    @Test
    fun handlersReportAndKeepTheAccountStore() {
        check("""{"ticket":"t1"}""", listOf("ok:t1")) {
            ActionTicketCallback({ j -> rec.log += "ok:" + j.optString("ticket") }, { c, _ -> rec.log += "fail:$c" })(reply(it))
        }
        // This handler reports success at once, so a required real-name check completes without
        // any UI. The expected log is then "start" followed by "ok".
        PorteCustomUIHelper.realNameViewHandler = { _, _, listener -> listener.onSuccess() }
        check("""{"realNameInfoEntity":{"required":true}}""", listOf("start", "ok")) {
            CheckRealNameCallback(rec, Account("7", 1), activity)(reply(it))
        }
        check("""{"tokenEntity":{"tokenStr":"c1"},"expireTime":60}""", listOf("ok:c1")) {
            GetCookieTokenBySTokenCallback(rec)(reply(it))
        }
        // The cookie token stored by the success row is still there after the two error rows that
        // check ran next.
        assertEquals("c1", tokens().getString("cookie_token", null))
        check("""{"tokenEntity":{"tokenStr":"l1"}}""", listOf("ok:l1")) { GetLTokenBySTokenCallback(rec)(reply(it)) }
        assertEquals("l1", tokens().getString("ltoken", null))
        check("""{"token":{"tokenStr":"g1"},"userInfo":{"mid":"7"}}""", listOf("ok:7")) {
            LoginByGameTokenCallback(7, 1, activity, 0, "nick", rec)(reply(it))
        }
        // CancelQRLoginHandler takes no callback, so with fails = false no row logs anything. The
        // -100 row must still log the account out.
        check("{}", listOf(), fails = false) { CancelQRLoginHandler(reply(it)) }
        // This handler takes a retrofit Response that wraps the parsed reply.
        check("{}", listOf("ok")) { ConfirmQRLoginHandler(rec, activity)(Response.success(reply(it))) }
        check("""{"clientType":3}""", listOf("ok:qr:3")) { PassportQRScanHandler(rec, "qr")(reply(it)) }
        // The scanned clientType, 3, is also kept in PorteQRLoginManager.
        assertEquals(3, PorteQRLoginManager.clientType)
        check("{}", listOf("ok:info")) { GetUserRealnameInfoHandler(rec)(reply(it)) }
    }

    @Test
    fun gameTokenLoginReplacesTheStoredAccount() {
        PorteAccountManager.setCurrentAccount(Account("7", 1, "old"), true)
        LoginByGameTokenCallback(7, 1, activity, 2, "nick", rec)(
            reply("""{"retcode":0,"data":{"token":{"tokenStr":"new"},"userInfo":{"mid":"7"}}}""")
        )
        // A login with the same mid replaces the stored account's token, so "old" becomes "new".
        assertEquals("new", PorteAccountManager.getCurrentAccount()!!.token)
        // A reply without a token is no login, and the account is logged out.
        LoginByGameTokenCallback(7, 1, activity, 2, "nick", rec)(reply("""{"retcode":0,"data":{}}"""))
        // The reply with no token is reported as failure -20018.
        assertEquals(listOf("ok:7", "fail:-20018"), rec.log)
        assertEquals(null, PorteAccountManager.getCurrentAccount())
    }
}
