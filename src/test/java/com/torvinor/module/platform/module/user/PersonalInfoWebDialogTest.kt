/*
 * Covers PersonalInfoWebDialog: it loads the given URL into its WebView, handles back through the
 * WebView's history, shows a loading view between page start and finish, and has a close control.
 * Dismissal and view removal run later on the main looper. settle therefore advances the looper
 * clock by 600 ms before each check, which runs delayed work that a plain idle would leave
 * pending.
 */
package com.torvinor.module.platform.module.user

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.torvinor.support.basewebview.common.view.animation.WebviewLoadingAnimationView
import com.torvinor.testutil.all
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
import org.robolectric.shadows.ShadowChoreographer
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

        // The shadow WebView reports whatever history state is set here. Back therefore either
        // steps the WebView back and keeps the dialog open, or closes the dialog.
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
    fun aQuickReloadKeepsTheLoadingViewUntilItsOwnLoadFinishes() {
        val dialog = open()
        settle() // laid out and attached
        ShadowChoreographer.setPaused(true) // no frames: the endless loading spin would never let the looper idle
        val webView = dialog.window!!.decorView.find<WebView>()
        val client = shadowOf(webView).webViewClient
        fun loadingShown() = dialog.window!!.decorView.all().any { it is WebviewLoadingAnimationView }
        // The client callbacks are called directly in the order start, finish, start, so the
        // second start arrives while the first loading view is still being removed.
        client.onPageStarted(webView, url, null)
        client.onPageFinished(webView, url)
        client.onPageStarted(webView, url, null) // reloaded before the first load's loading view is gone
        // Settling twice gives the first finish its full removal time, and the second start's
        // loading view must outlast it.
        settle(); settle()
        assertTrue(loadingShown())
        // Only the finish that follows the second start removes the view.
        client.onPageFinished(webView, url)
        settle(); settle()
        assertFalse(loadingShown())
    }

    @Test
    fun closeButtonDismisses() {
        val dialog = open()
        dialog.window!!.decorView.described("close").performClick()
        settle()
        assertFalse(dialog.isShowing)
    }
}
