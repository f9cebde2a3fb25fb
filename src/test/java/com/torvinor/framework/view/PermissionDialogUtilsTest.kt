package com.torvinor.framework.view

import android.app.Activity
import com.torvinor.testutil.described
import com.torvinor.testutil.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PermissionDialogUtilsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val calls = mutableListOf<String>()

    private fun showOne() {
        PermissionDialogUtils.showOneButtonDialog(activity, "需要相机权限", "去开启", { calls += "confirm" }, { calls += "close" })
    }

    private fun showTwo() {
        PermissionDialogUtils.showTwoButtonDialog(activity, "请在设置中开启", "取消", "去设置", { calls += "confirm" }, { calls += "cancel" })
    }

    private fun latest() = ShadowDialog.getLatestDialog()

    @Test
    fun oneButtonDialogConfirmCloseAndCancel() {
        showOne()
        latest().window!!.decorView.withText("去开启").performClick()
        assertFalse(latest().isShowing)
        showOne()
        latest().window!!.decorView.described("close").performClick()
        assertFalse(latest().isShowing)
        showOne()
        latest().cancel()
        assertEquals(listOf("confirm", "close", "close"), calls)
    }

    @Test
    fun twoButtonDialogRightLeftAndCancel() {
        showTwo()
        latest().window!!.decorView.withText("去设置").performClick()
        assertFalse(latest().isShowing)
        showTwo()
        latest().window!!.decorView.withText("取消").performClick()
        showTwo()
        latest().cancel()
        assertFalse(latest().isShowing)
        assertEquals(listOf("confirm", "cancel", "cancel"), calls)
    }
}
