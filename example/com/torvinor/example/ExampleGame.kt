/*
 * A Robolectric test that brings a minimal game activity up and down while sending a fixed list of
 * call types through TorviNor.invokeReturn and printing each answer. GameActivity forwards each
 * lifecycle step to TorviNor. On the way up it calls super first, and on the way down it calls
 * TorviNor first, so the SDK sees a started activity and is told of teardown before the activity
 * goes. Between setup and teardown the test also feeds a permission result, posts a notification
 * and drains the main looper. It finishes by printing every message UnityPlayer recorded.
 */
package com.torvinor.example

import android.app.Activity
import android.os.Bundle
import com.landaren.combo.framework.InvokeNotify
import com.torvinor.framework.TorviNor
import com.unity3d.player.UnityPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** The host's part, as a Unity game activity does it: hand every lifecycle step to TorviNor. */
class GameActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setActivity comes after super.onCreate and before init, so TorviNor has the created
        // activity in hand when init runs.
        TorviNor.setActivity(this)
        TorviNor.init()
    }

    override fun onStart() { super.onStart(); TorviNor.onStart() }
    override fun onResume() { super.onResume(); TorviNor.onResume() }
    /**
     * Pause, stop and destroy reverse the order used by start and resume: TorviNor is told first,
     * then super.
     */
    override fun onPause() { TorviNor.onPause(); super.onPause() }
    override fun onStop() { TorviNor.onStop(); super.onStop() }
    override fun onDestroy() { TorviNor.onDestroy(); super.onDestroy() }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        TorviNor.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}

/** Runs the example game under Robolectric; the SDK starts from ComboApplication (the manifest's Application). */
@RunWith(RobolectricTestRunner::class)
class ExampleGame {
    @Test
    fun run() {
        // setup() takes the activity through create, start and resume, so onCreate, and with it
        // TorviNor.init, has already run here.
        val controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        val game = controller.get()
        println("application: ${game.application.javaClass.name}")
        // The second installed-check sits between turning auto-test on and off, so its answer can
        // be compared with the first. The last entry shows what comes back for a type nobody
        // handles.
        for ((type, content) in listOf(
            "launch_is_permission_open" to "android.permission.CAMERA",
            "launch_request_permission" to "android.permission.CAMERA",
            "launch_is_taptap_installed" to "",
            "launch_set_auto_test" to "true", // auto-test: every call answers with its mock
            "launch_is_taptap_installed" to "",
            "launch_set_auto_test" to "", // and off again
            "hotfix_get_patch_version" to "",
            "apm_set_user_id" to "player-1",
            "apm_set_custom_data" to "{\"key\":\"level\",\"value\":\"7\"}",
            "unknown_call" to ""
        )) println("invokeReturn($type) -> \"${TorviNor.invokeReturn(type, content)}\"")
        // Request code 1000 with result 0, which is PackageManager.PERMISSION_GRANTED, reports
        // CAMERA as granted.
        game.onRequestPermissionsResult(1000, arrayOf("android.permission.CAMERA"), intArrayOf(0))
        InvokeNotify.notify("example_event", "from the example game")
        // Robolectric's paused main looper does not run posted work by itself, so this runs
        // everything queued so far before the next read.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(500) // the crash plugin keeps custom data on its own thread
        println("invokeReturn(apm_get_custom_data) -> \"${TorviNor.invokeReturn("apm_get_custom_data", "")}\"")
        // Driving teardown through the controller runs the activity's onPause, onStop and
        // onDestroy, so TorviNor's teardown happens before the engine messages are printed.
        controller.pause().stop().destroy()
        println("the engine received:")
        UnityPlayer.messages.forEach { println("  ${it[0]}.${it[1]}(${it[2]})") }
    }
}
