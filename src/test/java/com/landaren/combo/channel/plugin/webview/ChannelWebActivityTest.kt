/*
 * Tests the channel web activity in Robolectric. Each test opens it with a URL extra, finds its
 * web view in the decor view, and drives the close button or a JS bridge message by hand. Results
 * are read from the open-callback, the finishing state and the last message sent to the engine
 * player.
 */
package com.landaren.combo.channel.plugin.webview

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.landaren.combo.channel.plugin.CNChannelPlatform
import com.torvinor.support.basewebview.js.JsBridge
import com.torvinor.testutil.described
import com.torvinor.testutil.find
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChannelWebActivityTest {
    private val url = "https://channel.test/user-center"

    /**
     * The third field of the last engine message is parsed as JSON.
     */
    private fun lastEngineMessage() = JSONObject(UnityPlayer.messages.last()[2])

    /**
     * Runs main-looper work due within the next 600 ms, so briefly delayed steps get to run.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private fun open() = Robolectric.buildActivity(ChannelWebActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ChannelWebActivity::class.java).putExtra("channel_web_url", url)).setup()

    @Test
    fun loadsPageAndUserCloseReachesCallbackAndEngine() {
        val closed = mutableListOf<String>()
        ChannelWebManager.getInstance().openUcCallBack = object : CNChannelPlatform.OpenUcCallBack {
            override fun onSuccess(msg: String) {
                closed += msg
            }
        }
        val controller = open()
        val activity = controller.get()
        val web = shadowOf(activity.window.decorView.find<WebView>())
        assertEquals(url, web.lastLoadedUrl)

        // The close button carries the description close.
        activity.window.decorView.described("close").performClick()
        settle()
        assertEquals(listOf("user close"), closed)
        assertTrue(activity.isFinishing)
        // Runs the activity through to destroy before the engine message is checked.
        controller.pause().stop().destroy()
        assertEquals("uniwebview://close", lastEngineMessage().getString("param"))
    }

    @Test
    fun deleteAccountBridgeTellsGameAndClosesPage() {
        val activity = open().get()
        // The object the activity registered as the page's JS interface.
        val bridge = shadowOf(activity.window.decorView.find<WebView>()).getJavascriptInterface("MiHoYoSDKInvoke") as JsBridge
        // No callback field, so the handler receives a null callback name.
        bridge.postMessage("""{"method":"biliCloseAccount","data":{"uid":"42"}}""")
        settle()
        assertTrue(activity.isFinishing)
        assertEquals("channel_delete_account", lastEngineMessage().getString("event"))
    }
}
