/*
 * Tests the channel plugin through CNChannelPlatform: init, three logins verified by a
 * MockWebServer, two payments and exit. Callbacks append strings to results, and awaitResults runs
 * the main looper until enough have arrived. MiCommplatform.paidForTest decides whether a payment
 * counts as paid. It is static, so tearDown resets it.
 */
package com.torvinor.forXiaoMi

import android.app.Activity
import android.os.Looper
import com.landaren.combo.channel.plugin.CNChannelPlatform
import com.landaren.combo.channel.plugin.ChannelNetRequest
import com.landaren.combo.config.ConfigCenter
import com.xiaomi.gamecenter.sdk.MiCommplatform
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PluginImplTest {
    private val server = MockWebServer()
    private val results = mutableListOf<String>()

    @After
    fun tearDown() {
        MiCommplatform.getInstance().paidForTest = false
        server.shutdown()
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about five seconds, and fails listing what has
     * arrived.
     */
    private fun awaitResults(count: Int) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (results.size >= count) return
            Thread.sleep(20)
        }
        throw AssertionError("only $results")
    }

    private val login = object : CNChannelPlatform.ILoginCallBack {
        override fun onSuccess(msg: String, entity: ChannelNetRequest.ComboLoginVerifyEntity) {
            results += "login ${entity.openId} ${entity.comboToken}"
        }

        override fun onFailed(code: Int, msg: String) {
            results += "login $code $msg"
        }
    }

    private val pay = object : CNChannelPlatform.IPayCallBack {
        override fun callPayResult(code: Int, msg: String) {
            results += "pay $code"
        }
    }

    private val platform = CNChannelPlatform.platform()!!

    /**
     * The amount is in fen, so 650 is 6.50 in CNY.
     */
    private fun pay(fen: Int) = platform.channelPay(fen, "p1", "gems", "60 gems", "", "order-1", "CNY", "", "enc", pay)

    @Test
    fun loginWithServerVerifyUnpaidPayAndExitCodes() {
        // The built Activity is not kept. The platform is expected to find it on its own.
        Robolectric.buildActivity(Activity::class.java).setup() // the game's Activity
        ConfigCenter.currentConfig().LOGIN_VERIFY_URL = server.url("/combo/login/verify").toString()
        // One reply is queued for each login, in order: success, retcode -10 and HTTP 500.
        server.enqueue(MockResponse().setBody("""{"retcode":0,"data":{"combo_id":"7","open_id":"u1","combo_token":"tk"}}"""))
        server.enqueue(MockResponse().setBody("""{"retcode":-10,"message":"session expired"}"""))
        server.enqueue(MockResponse().setResponseCode(500))

        platform.channelRealInit(object : CNChannelPlatform.InitCallBack {
            override fun callInitResult(code: Int, msg: String) {
                results += "init $code"
            }
        })
        platform.channelLogin(login)
        awaitResults(2)
        val sent = JSONObject(server.takeRequest().body.readUtf8())
        // The channel's login data is sent as a JSON string in data, with a non-empty uid and
        // session.
        val channelLogin = JSONObject(sent.getString("data"))
        assertTrue(channelLogin.getString("uid").isNotEmpty() && channelLogin.getString("session").isNotEmpty())
        assertEquals("1", sent.getString("channel_id"))
        // The -10 reply becomes -101, and its message joins the fixed text, the retcode and the
        // server message with "|".
        platform.channelLogin(login)
        awaitResults(3)
        // An HTTP 500 reaches the callback as -101 with an inner code of -1 and "http 500".
        platform.channelLogin(login)
        awaitResults(4)

        // Unpaid, the payment reports -107. With paidForTest set, the same payment reports 0.
        pay(650)
        MiCommplatform.getInstance().paidForTest = true
        pay(650)
        platform.channelExitGame(object : CNChannelPlatform.IExitGameCallBack {
            override fun callExitResult(code: Int, msg: String) {
                results += "exit $code"
            }
        })
        // Seven results cover init, three logins, two payments and exit.
        awaitResults(7)
        assertEquals(listOf("init 0", "login u1 tk", "login -101 xiaomi verify failed|-10|session expired",
            "login -101 xiaomi verify failed|-1|http 500", "pay -107", "pay 0", "exit 0"), results)
    }
}
