/*
 * Robolectric tests for two dialog layouts. Each test builds a layout in a plain Activity, finds
 * child views by their visible text with withText, and checks that clicks reach the supplied
 * listener or the registered element actions. The first test attaches the layout and runs the main
 * looper under native graphics, so measured sizes come from real font metrics. The second test
 * only clicks, so it needs no layout pass.
 */
package com.landaren.combo.views

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.torvinor.testutil.withText
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class DialogLayoutsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own set-up Activity
     * as host.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics
    fun oneButtonTitleLayoutShowsTextsAndClicks() {
        var clicks = 0
        val layout = OneButtonTitleDialogLayout(activity, "标题", "内容", "知道了",
            object : OneButtonTitleDialogLayout.OnClickListener {
                override fun onClick() {
                    clicks++
                }
            })
        // The first child must already carry a background drawable right after construction,
        // before the layout is attached to any window.
        assertNotNull(layout.getChildAt(0).background) // the card image from the assets
        assertNotNull(layout.withText("标题"))
        assertNotNull(layout.withText("内容"))
        val button = layout.withText("知道了") as TextView
        // Attaching the layout and idling the main looper runs measure and layout. Without these
        // two steps every height stays zero, and the clipping check below would compare 0 against
        // the line height.
        activity.setContentView(layout)
        shadowOf(Looper.getMainLooper()).idle()
        // The button's content height is its height minus its top and bottom padding, and it must
        // fit at least one line of text. For example, a height of 40 with 8 padding on each side
        // leaves 24, which must be at least lineHeight.
        assertTrue(button.height - button.paddingTop - button.paddingBottom >= button.lineHeight) // label not clipped
        button.performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun scanConfirmLayoutTakesTextsAndActionsFromItsElements() {
        val layout = ScanConfirmLayout(activity)
        // The elements come from the interface event registered under this key. The layout is
        // expected to use these same element objects.
        val elements = ReplaceableUIManager.getInterfaceEvent("Login.ScanConfirmLogin").elementsManager()
        val calls = mutableListOf<String>()
        // Actions are looked up at click time, so setting them after the layout is built works.
        for (side in listOf("LeftButton", "RightButton")) {
            // Each action records its side, the number of keys in its param and its callback, so
            // one entry shows exactly what the layout passed.
            elements.getElement("Login.ScanConfirmLogin.$side").invocation =
                { param: JSONObject, cb: INormalCallback? -> calls += "$side ${param.length()} $cb" }
        }
        assertNotNull(layout.withText("是否确认在该设备上登录？"))
        assertNotNull(layout.withText("请确认是本人操作，谨防他人诱导扫码"))
        layout.withText("确认登录").performClick()
        layout.withText("取消登录").performClick()
        // The confirm text triggers RightButton and the cancel text triggers LeftButton, in click
        // order. Each action gets an empty JSONObject and a null callback, which gives entries
        // such as "RightButton 0 null".
        assertEquals(listOf("RightButton 0 null", "LeftButton 0 null"), calls)
    }
}
