/*
 * Drives the account web page's JS bridge the way page script would. Each message is a JSON string
 * with type, data and callback, passed to postMessage, after which the main looper runs so posted
 * work completes. Answers come back either as the postMessage return value or as the last
 * JavaScript evaluated on the WebView, which the tests read through the Robolectric shadow. The
 * listener tracks pages opened with onCreate, and close, closeAll and onCloseButtonClick act on
 * them. tearDown clears the global web handler and closes what is left.
 */
package com.landaren.platform.account.sdk

import android.Manifest
import android.app.Activity
import com.landaren.platform.account.sdk.risk.RiskVerifyer
import com.landaren.platform.account.sdk.risk.VerifyType
import com.landaren.platform.account.sdk.ui.DefaultWebEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.webview.IWebJSCallback
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import com.landaren.platform.account.sdk.webview.js.PorteJsBridge
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountBridgesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val pages = mutableListOf<String>()
    private val closed = mutableListOf<String>()
    private val listener = DefaultWebEventListener()
    private val webView = listener.getWebView(activity)
    /**
     * This is the bridge object the WebView exposes under the helper's JS name. Calling it
     * directly does what page script would do.
     */
    private val js = shadowOf(webView).getJavascriptInterface(PorteWebViewHelper.JS_NAME) as PorteJsBridge

    /**
     * Each page records its own name when it is closed, so the closed list shows which pages
     * closed and in what order.
     */
    private fun page(name: String) = object : IWebJSCallback {
        override fun close() { closed += name }
    }

    /** What a page does: post one message and let the main thread run. */
    private fun post(type: String, data: String = "{}", callback: String = "cb"): String? =
        js.postMessage("""{"type":"$type","data":$data,"callback":"$callback"}""").also { idle() }

    private fun lastJs() = shadowOf(webView).lastEvaluatedJavascript

    @After
    fun tearDown() {
        PorteCustomUIHelper.webHandler = null
        // Closes any page a test left open, so later tests start without the bridges of earlier
        // pages.
        listener.onCloseButtonClick()
    }

    @Test
    fun bridgesAnswerThePage() {
        // Every URL the SDK asks to open is recorded here instead of being shown.
        PorteCustomUIHelper.webHandler = { _, url, _, _ -> pages += url }
        listener.onCreate(activity, page("first"))
        listener.onCreate(activity, page("second"))

        // This message is answered synchronously: the header JSON is the return value of
        // postMessage, not a call to cb.
        val headers = JSONObject(post("getHTTPRequestHeaders")!!)
        assertEquals("2.28.0", headers.getString("x-rpc-sdk_version"))

        post("requestPermission", """{"type":"mic","case":"realPerson"}""")
        // A microphone request for the realPerson case is answered through cb with code -1 and an
        // empty msg.
        assertEquals("""cb({"code":-1,"msg":""})""", lastJs())
        // Granting the camera permission is what lets the next request succeed with code 0.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        post("requestPermission", """{"type":"camera","case":"realPerson"}""", "cam")
        // The camera answer arrives asynchronously, so the test waits until the cam callback is
        // the last JavaScript evaluated.
        await { lastJs().startsWith("cam(") }
        assertTrue(lastJs(), lastJs().contains("\"code\":0"))

        // A risk page runs a face check and opens a help page, then reports its own result.
        val risk = Rec()
        // Starts a WEB risk check with ticket tk that reports into risk. The resultCallback
        // message further down is what ends it.
        RiskVerifyer.startVerify(activity, VerifyType.WEB, "tk", risk)
        post("realPersonClient", """{"action_type":"face","scene_type":"login"}""", "rp")
        // realPersonClient opens a page through webHandler, with the action and scene types as
        // query parameters.
        assertTrue(pages.last(), pages.last().contains("action_type=face&scene_type=login"))
        post("realPersonCallback", """{"retcode":"0","action_type":"face","action_ticket":"k1"}""")
        // The realPersonCallback answer goes to rp, the callback named by the earlier
        // realPersonClient message, not to this message's cb. Its data object carries the action
        // type and ticket.
        assertEquals("face" to "k1", JSONObject(lastJs().removePrefix("rp(").removeSuffix(")"))
            .getJSONObject("data").let { it.getString("action_type") to it.getString("action_ticket") })

        post("toWebview", """{"url":"https://page.test/next"}""")
        assertEquals("https://page.test/next", pages.last())
        post("close")
        // close reaches only the most recently created page, "second".
        assertEquals(listOf("second"), closed)
        post("resultCallback", """{"retcode":"0"}""")
        // retcode "0" from the page ends the pending risk check with success.
        assertEquals("ok", risk.log.last())
        // closeAll returns nothing synchronously.
        assertNull(js.postMessage("""{"type":"closeAll"}"""))
        listener.onCreate(activity, null)
        post("closeAll")
        // The final closeAll is expected to add "first" and then "second" after the earlier
        // "second".
        assertEquals(listOf("second", "first", "second"), closed)
    }

    @Test
    fun closedPageLosesItsBridgesAndBackUsesConfirm() {
        listener.onCreate(activity, page("p"))
        listener.onCloseButtonClick()
        // After onCloseButtonClick the closed page's bridges no longer reach it, so close records
        // nothing.
        post("close")
        assertEquals(listOf<String>(), closed)

        var back = 0
        // With no confirm function set, back runs the action at once, so back becomes 1.
        listener.onBackButtonClick(webView) { back++ }
        js.setBackConfirm("confirmBack")
        listener.onBackButtonClick(webView) { back++ }
        // With a confirm function set, back first evaluates that function in the page and waits
        // for its answer.
        assertEquals("confirmBack()", lastJs())
        // A "false" answer lets the back action run, which brings back to 2.
        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue("false")
        assertEquals(2, back)
        // The confirm function is stored on the bridge, so it is cleared to leave later back
        // presses direct.
        js.setBackConfirm(null)
    }
}
