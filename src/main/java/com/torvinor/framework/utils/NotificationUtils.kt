/*
 * Builds and posts local notifications through the system NotificationManager and cancels them by
 * id. show registers the channel on Android 8 and up, picks an icon and a tap action, then
 * notifies; posting the same id again replaces the earlier notification.
 */
package com.torvinor.framework.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/** Posts and cancels the SDK's local notifications. */
object NotificationUtils {
    private const val DEFAULT_CHANNEL = "combo_default"

    /**
     * Shows notification [id]. Empty channel id/name use the default channel; a null
     * [contentIntent] opens the app's launch Activity.
     */
    fun show(
        context: Context,
        id: Int,
        title: String,
        content: String,
        autoCancel: Boolean,
        channelId: String,
        channelName: String,
        channelDescription: String,
        contentIntent: PendingIntent?
    ) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = channelId.ifEmpty { DEFAULT_CHANNEL }
        // Channels only exist from Android 8 (O). An empty name falls back to the channel id, so
        // an empty id and name both give "combo_default".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(channel, channelName.ifEmpty { channel }, NotificationManager.IMPORTANCE_DEFAULT)
                    .apply { description = channelDescription }
            )
        }
        // An app without its own icon (0) gets the platform info icon, because a notification
        // needs a small icon.
        val icon = context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info
        // The notification id is also the request code, so each id gets its own PendingIntent that
        // FLAG_UPDATE_CURRENT refreshes. With no launch Activity the intent is null and tapping
        // does nothing.
        val intent = contentIntent ?: context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val notification = NotificationCompat.Builder(context, channel)
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(autoCancel)
            .setContentIntent(intent)
            .build()
        manager.notify(id, notification)
    }

    fun delNotification(context: Context, id: Int) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
    }
}
