package com.torvinor.framework

import android.app.Activity
import android.os.Looper
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Runs the main looper until [done] holds (results of background work are posted there). */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** A resumed game Activity handed to the SDK as the host does. */
fun startGameActivity(): Activity =
    Robolectric.buildActivity(Activity::class.java).setup().get().also { TorviNor.setActivity(it) }

/** The index the invoke tracer gave the latest invoke of [name]. */
fun lastInvokeIndex(name: String): Int = ShadowLog.getLogsForTag("ComboInvoke")
    .last { it.msg.startsWith("invoke #") && it.msg.contains(" $name(") }
    .msg.substringAfter('#').substringBefore(' ').toInt()

/** The latest invoke callback the engine stand-in received, as {"index","data"}. */
fun lastEngineCallback(): JSONObject {
    val (obj, method, message) = UnityPlayer.messages.last { it[1] == "OnInvokeCallback" }
    check(obj == "MiHoYoSDK" && method == "OnInvokeCallback")
    return JSONObject(message)
}
