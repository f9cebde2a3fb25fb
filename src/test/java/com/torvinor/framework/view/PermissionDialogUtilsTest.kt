/*
 * Each request records its code in results through the callback, so the list shows which requests
 * failed and in what order. No test grants camera, so no "ok" entry is expected. In the tips
 * dialog, the confirm button starts the system request, while its close control or a cancel fails
 * the request. After a denial is fed to onRequestPermissionsResult, the settings dialog either
 * opens the app details screen, or fails on its dismiss button or on cancel.
 */
package com.torvinor.framework.view

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import com.landaren.platform.utilities.permissions.GotoSettingUIParam
import com.landaren.platform.utilities.permissions.IRequestPermissionResultCallback
import com.landaren.platform.utilities.permissions.RequestPermissionParam
import com.landaren.platform.utilities.permissions.TipsUIParam
import com.landaren.platform.utilities.permissions.XPermissionUtils
import com.torvinor.testutil.described
import com.torvinor.testutil.withText
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The dialogs Initializer registers into XPermissionUtils, driven by a camera request. */
@RunWith(RobolectricTestRunner::class)
class PermissionDialogUtilsTest {
    /**
     * The activity never holds camera, so each request goes through the dialogs.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val camera = Manifest.permission.CAMERA
    private val results = mutableListOf<String>()

    /**
     * The tests find buttons by the texts passed in TipsUIParam and GotoSettingUIParam, so
     * changing a text here means changing the matching click call.
     */
    private fun request(code: Int) = XPermissionUtils.requestPermission(activity, RequestPermissionParam(code, camera,
        object : IRequestPermissionResultCallback {
            override fun onSuccess() {
                results += "ok $code"
            }

            override fun onFailure() {
                results += "fail $code"
            }
        },
        TipsUIParam("", "需要相机权限", "", "去开启", true), GotoSettingUIParam("", "请在设置中开启相机", "取消", "去设置")))

    private fun dialog() = ShadowDialog.getLatestDialog()

    private fun click(text: String) = dialog().window!!.decorView.withText(text).performClick()

    /**
     * The dismissal is handled on the main looper, which is idled before checking that the dialog
     * is gone.
     */
    private fun cancel() {
        dialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog().isShowing)
    }

    private fun denied(code: Int) = XPermissionUtils.onRequestPermissionsResult(activity, code, arrayOf(camera),
        intArrayOf(PackageManager.PERMISSION_DENIED))

    @Test
    fun tipsDialogConfirmAsksSystemCloseAndCancelFail() {
        request(1)
        click("去开启")
        // Confirming closes the tips dialog without a result. The outcome waits for the system
        // answer, which this test never gives, so request 1 adds nothing to results.
        assertFalse(dialog().isShowing)
        assertArrayEquals(arrayOf(camera), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        request(2)
        // The close control has no text and is found by its content description.
        dialog().window!!.decorView.described("close").performClick()
        request(3)
        cancel()
        assertEquals(listOf("fail 2", "fail 3"), results)
    }

    @Test
    fun settingsDialogAfterDenialOpensSettingsOrFails() {
        // Each round requests, confirms and is denied, then takes one exit of the settings dialog
        // by code: 1 goes to settings, 2 presses the dismiss button and 3 cancels.
        for (code in 1..3) {
            request(code)
            click("去开启")
            denied(code)
            when (code) {
                1 -> click("去设置")
                2 -> click("取消")
                else -> cancel()
            }
        }
        // Only round 1 starts an activity, and it does so for a result, so the for-result queue is
        // read.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            shadowOf(activity).nextStartedActivityForResult.intent.action)
        // Round 1 adds no entry: going to settings does not fail the request.
        assertEquals(listOf("fail 2", "fail 3"), results)
    }
}
