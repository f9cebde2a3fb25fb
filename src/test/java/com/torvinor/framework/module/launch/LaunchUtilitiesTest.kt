/*
 * Exercises the launch module's notification, notification-setting and URL calls through
 * TorviNor.invokeReturn. The effects are read from Robolectric shadows of NotificationManager, the
 * latest dialog and the started-activity queue. Notification ids arrive as JSON numbers when shown
 * and as decimal strings when deleted.
 */
package com.torvinor.framework.module.launch

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import com.torvinor.framework.TorviNor
import com.torvinor.framework.startGameActivity
import com.torvinor.testutil.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LaunchUtilitiesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun notificationIsShownAndDeleted() {
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The JSON id becomes the NotificationManager id, which is how the later delete finds the
        // same notification.
        TorviNor.invokeReturn("launch_show_notification", """{"id":7,"title":"Hi","content":"Body"}""")
        assertEquals("Hi", manager.getNotification(7).extras.getString(Notification.EXTRA_TITLE))
        TorviNor.invokeReturn("launch_del_notification", "x7") // not a number: nothing deleted
        assertEquals(1, manager.size())
        TorviNor.invokeReturn("launch_del_notification", "7")
        assertNull(manager.getNotification(7))
    }

    @Test
    fun notificationSettingAsksWithTipsUntilGrantedThenOpensTheSettings() {
        val activity = startGameActivity()
        val permission = Manifest.permission.POST_NOTIFICATIONS
        TorviNor.invokeReturn("launch_open_notification_setting", "")
        // Without the permission, the call first shows a tips dialog, and its OK button leads to
        // the system request.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("OK").performClick()
        assertEquals(permission, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())

        shadowOf(app).grantPermissions(permission)
        // Once the permission is granted, the same call skips the dialog and starts the settings
        // screen for this app's notifications.
        TorviNor.invokeReturn("launch_open_notification_setting", "")
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun communityLinksWithAnIdOpenTheAppAndOtherLinksTheBrowser() {
        val activity = startGameActivity()
        // Each call takes one intent off the shadow queue, so open must run exactly once per
        // expected launch.
        fun open(url: String) = TorviNor.invokeReturn("launch_open_url", url).let { shadowOf(activity).nextStartedActivity }
        // A community article link whose path ends in a numeric id is rewritten to an app-scheme
        // URI that keeps that id.
        assertEquals("mihoyobbs://article/123", open("https://www.miyoushe.com/ys/article/123").dataString)
        // no id at the end of the path, or not a community site
        for (url in listOf("https://www.miyoushe.com/ys/article/123/", "https://news.example.com/article/5")) {
            val intent = open(url)
            assertEquals(url, intent.dataString)
            // A null package means the intent is not tied to one app and keeps the original URL.
            assertNull(intent.`package`)
        }
    }
}
