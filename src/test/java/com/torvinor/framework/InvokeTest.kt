/*
 * Drives TorviNor.invokeReturn, which takes a call name and a string and answers a string, and
 * checks call routing, auto-test mocking, permission callbacks and notifications. The leading word
 * of the call name picks the module, and an unknown module or an unknown method both answer an
 * empty string. Asynchronous answers reach the engine through UnityPlayer.messages as a JSON
 * object. Its index equals the number the ComboInvoke tracer logged for the call that started it,
 * which lastInvokeIndex reads back.
 */
package com.torvinor.framework

import android.Manifest
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.landaren.combo.framework.InvokeNotify
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InvokeTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun invokeReachesTheNamedModuleAndReturnsItsAnswer() {
        // Before any package is installed the check answers "false". Installing a package of that
        // name through the shadow PackageManager turns the answer to "true", so the module asks
        // the package manager on each call.
        assertEquals("false", TorviNor.invokeReturn("launch_is_taptap_installed", ""))
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.taptap" })
        assertEquals("true", TorviNor.invokeReturn("launch_is_taptap_installed", ""))
        // The result is unused. last throws NoSuchElementException when no matching log line
        // exists, so this line fails the test if the call was not traced.
        lastInvokeIndex("launch_is_taptap_installed") // traced by the invoke interceptor
        // Neither a known module with an unknown method nor an unknown module throws; both answer
        // the empty string.
        assertEquals("", TorviNor.invokeReturn("launch_no_such_call", ""))
        assertEquals("", TorviNor.invokeReturn("nomodule_call", ""))
    }

    @Test
    fun mockedNamesAnswerWithTheirMockUntilAutoTestIsSwitchedOffByInvoke() {
        // The same checks run twice. The first config is JSON naming one mocked method and an
        // ignored module. The second is the bare value "true", which switches auto-test on without
        // a mock list.
        for (config in listOf(
            """{"ignoreModuleList":["hotfix"],"mockFunctionList":[{"method":"launch_is_taptap_installed","response":"mocked"}]}""",
            "true"
        )) {
            TorviNor.invokeReturn("launch_set_auto_test", config)
            // With the JSON config the listed mock answers. With "true" no mock is listed, so the
            // empty default answers, not the real "false".
            assertEquals(if (config == "true") "" else "mocked", TorviNor.invokeReturn("launch_is_taptap_installed", ""))
            assertEquals("", TorviNor.invokeReturn("launch_is_permission_open", "")) // default mock
            // An empty config switches auto-test off, after which the real module answers again.
            TorviNor.invokeReturn("launch_set_auto_test", "")
            assertEquals("true", TorviNor.invokeReturn("launch_is_permission_open", ""))
            TorviNor.invokeReturn("hotfix_get_patch_version", "")
            // traced, so it reached the hotfix module and no mock answered it
            assertTrue(lastInvokeIndex("hotfix_get_patch_version") > lastInvokeIndex("launch_is_permission_open"))
        }
    }

    @Test
    fun permissionResultReachesTheEngineAsIndexAndData() {
        val activity = startGameActivity()
        val camera = Manifest.permission.CAMERA
        // Makes one request, replays the system answer for the request code the SDK chose, and
        // checks that the engine callback's index matches this request's traced index. It then
        // returns the callback's data.
        fun requestAnd(grant: Int): String {
            TorviNor.invokeReturn("launch_request_permission", camera)
            val code = shadowOf(activity).lastRequestedPermission.requestCode
            TorviNor.onRequestPermissionsResult(code, arrayOf(camera), intArrayOf(grant))
            val callback = lastEngineCallback()
            assertEquals(lastInvokeIndex("launch_request_permission"), callback.getInt("index"))
            return callback.getString("data")
        }
        // Granted maps to "0". The two denials below differ only in
        // shouldShowRequestPermissionRationale.
        assertEquals("0", requestAnd(PackageManager.PERMISSION_GRANTED))
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(camera, true)
        assertEquals("1", requestAnd(PackageManager.PERMISSION_DENIED)) // may be asked again
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(camera, false)
        assertEquals("2", requestAnd(PackageManager.PERMISSION_DENIED)) // denied for good

        // Granting camera to the application makes the open check answer "true", and it keeps
        // camera out of the next multi-permission request.
        shadowOf(app).grantPermissions(camera)
        assertEquals("true", TorviNor.invokeReturn("launch_is_permission_open", camera))
        TorviNor.invokeReturn(
            "launch_request_multi_permission",
            """["android.permission.READ_EXTERNAL_STORAGE","$camera"]"""
        )
        // Android 13+: storage is asked as the media permission; the granted camera is not asked.
        assertArrayEquals(
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
            shadowOf(activity).lastRequestedPermission.requestedPermissions
        )
    }

    @Test
    fun notifyReachesTheEngine() {
        // Null-valued entries are dropped. The remaining map is serialised as a JSON string nested
        // inside the outer object, hence the escaped quotes.
        InvokeNotify.notify("login_done", mapOf("uid" to "42", "none" to null))
        assertArrayEquals(
            arrayOf("MiHoYoSDK", "OnNotificationCallback", """{"event":"login_done","param":"{\"uid\":\"42\"}"}"""),
            UnityPlayer.messages.last()
        )
    }
}
