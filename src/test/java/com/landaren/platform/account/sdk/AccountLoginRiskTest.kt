/*
 * Runs password login and the risk verifier against a MockWebServer set as the API base URL.
 * webHandler records page URLs instead of opening pages. Replies and callbacks arrive
 * asynchronously, so each step waits with await. A page's answer is imitated by posting a
 * resultCallback message to a new PorteJsBridge. The test expects that message to reach the
 * verification that is waiting.
 */
package com.landaren.platform.account.sdk

import android.app.Activity
import android.webkit.CookieManager
import android.webkit.WebView
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.risk.RiskVerifyer
import com.landaren.platform.account.sdk.risk.VerifyType
import com.landaren.platform.account.sdk.ui.IPorteWebEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.webview.js.PorteJsBridge
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountLoginRiskTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val server = MockWebServer()
    private val rec = Rec()
    private val pages = mutableListOf<String>()

    @Before
    fun setUp() {
        server.start()
        // Every API request in these tests goes to the mock server.
        PorteInfo.apiBaseUrl = server.url("/").toString()
        PorteCustomUIHelper.webHandler = { _, url, _, _: IPorteWebEventListener -> pages += url }
    }

    @After
    fun tearDown() {
        server.shutdown()
        PorteCustomUIHelper.webHandler = null
    }

    /** What the opened page does: post its result through the resultCallback bridge. */
    private fun pageAnswers(data: String) {
        // A bridge on a new WebView is used here. The test expects the result to reach the waiting
        // verification even though this is not the WebView of the page the SDK asked to open.
        PorteJsBridge(WebView(activity)).postMessage("""{"type":"resultCallback","data":$data}""")
    }

    /**
     * The JSON content type is set on every reply.
     */
    private fun MockResponse.json(body: String) = setBody(body).addHeader("Content-Type", "application/json")

    @Test
    fun passwordLoginSolvesCaptchaThenRiskCheck() {
        // First reply: retcode -3101 asks for a captcha, with session_id, gt and challenge in the
        // x-rpc-aigis header.
        server.enqueue(MockResponse().json("""{"retcode":-3101}""")
            .addHeader("x-rpc-aigis", """{"session_id":"s1","gt":"g","challenge":"c"}"""))
        // Second reply: retcode -3235 asks for a risk check, with ticket t9 in x-rpc-verify.
        server.enqueue(MockResponse().json("""{"retcode":-3235}""").addHeader("x-rpc-verify", "t9"))
        server.enqueue(MockResponse().json("""{"retcode":0,"data":{"token":{"tokenStr":"k"},"userInfo":{"mid":"42"}}}"""))
        LoginManager.loginByPassword(activity, "u", "p", rec)
        await { pages.isNotEmpty() }
        // The risk page URL carries the ticket from the second reply.
        assertTrue(pages[0], pages[0].contains("action_ticket=t9"))
        pageAnswers("""{"retcode":"0"}""")
        await { rec.log.isNotEmpty() }
        assertEquals(listOf("ok:42"), rec.log)
        assertEquals("k", PorteAccountManager.getCurrentAccount()!!.token)
        val first = server.takeRequest()
        // The second request answers the captcha. Its x-rpc-aigis header echoes the session_id and
        // challenge from the first reply.
        val captcha = JSONObject(server.takeRequest().getHeader("x-rpc-aigis")!!)
        assertEquals(listOf("s1", "c"), listOf(captcha.getString("session_id"), captcha.getString("challenge")))
        val replay = server.takeRequest()
        assertEquals("t9", replay.getHeader("x-rpc-verify"))
        // After the risk check passes, the third request repeats the first request's body and adds
        // the ticket in x-rpc-verify.
        assertEquals(first.body.readUtf8(), replay.body.readUtf8())
    }

    @Test
    fun passwordLoginRiskFailedOrWithoutPage() {
        // One risk reply is queued for each of the two logins below.
        repeat(2) { server.enqueue(MockResponse().json("""{"retcode":-3235}""").addHeader("x-rpc-verify", "t9")) }
        LoginManager.loginByPassword(activity, "u", "p", rec)
        await { pages.isNotEmpty() }
        // The page reports failure -7, and login fails with that code.
        pageAnswers("""{"retcode":"-7","message":"no"}""")
        await { rec.log.isNotEmpty() }
        // With no webHandler no page can open, so the second login fails with the server's own
        // -3235.
        PorteCustomUIHelper.webHandler = null
        LoginManager.loginByPassword(activity, "u", "p", rec)
        await { rec.log.size == 2 }
        assertEquals(listOf("fail:-7", "fail:-3235"), rec.log)
        assertEquals(null, PorteAccountManager.getCurrentAccount())
    }

    @Test
    fun riskVerifyerOpensAuthAndBindPhonePages() {
        RiskVerifyer.startVerify(activity, VerifyType.WEB, "tk", rec)
        pageAnswers("""{"retcode":"0"}""")
        // Each web verification logs a stage change before its result, so one run gives two
        // entries.
        await { rec.log.size == 2 }
        // The auth page URL carries the ticket and ends with the security-verification fragment.
        assertTrue(pages[0].contains("action_ticket=tk") && pages[0].endsWith("#/security-verification"))
        RiskVerifyer.startBindPhone(activity, "bind_mobile", rec, "at", "st")
        // The tid in the bind-phone URL names a cookie, TRANSACTION_INFO followed by the tid, that
        // is set for that URL and holds the action ticket "at".
        val tid = pages[1].substringAfter("#/bind/mobile?tid=")
        val cookie = CookieManager.getInstance().getCookie(pages[1])
        assertTrue(cookie, cookie.contains("TRANSACTION_INFO$tid=") && cookie.contains("\"actionTicket\":\"at\""))
        pageAnswers("""{"retcode":"-2","message":"x"}""")
        await { rec.log.size == 4 }
        // A page retcode of "-2" is reported as fail:-2 after its stage entry.
        assertEquals(listOf("stage:WEB_VERIFY_START", "ok", "stage:WEB_VERIFY_START", "fail:-2"), rec.log)
    }
}
