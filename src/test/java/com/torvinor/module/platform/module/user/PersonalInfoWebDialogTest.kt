package com.torvinor.module.platform.module.user

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.torvinor.testutil.described
import com.torvinor.testutil.find
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PersonalInfoWebDialogTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val url = "https://personal-info.test/form"

    private fun open() = PersonalInfoWebDialog(activity, url).apply { show() }

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    @Test
    fun loadsUrlAndBackStepsThroughHistoryBeforeClosing() {
        val dialog = open()
        val web = shadowOf(dialog.window!!.decorView.find<WebView>())
        assertEquals(url, web.lastLoadedUrl)

        web.setCanGoBack(true)
        dialog.onBackPressed()
        settle()
        assertEquals(1, web.goBackInvocations)
        assertTrue(dialog.isShowing)

        web.setCanGoBack(false)
        dialog.onBackPressed()
        settle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun closeButtonDismisses() {
        val dialog = open()
        dialog.window!!.decorView.described("close").performClick()
        settle()
        assertFalse(dialog.isShowing)
    }
}
