/*
 * Turns one push payload map into a system notification that opens targetActivityClz. handle drops
 * payloads that lack push_id or jumpto, then logs a push_arrive tracker event, and stops there if
 * the app's notifications are disabled. Otherwise sendNotification builds an intent that carries
 * jumpto as its data URI and push_id as an extra. It wraps that intent in a PendingIntent keyed by
 * the shared notificationId counter and posts it on a channel named after the package. Exceptions
 * while building or posting are caught and printed.
 */
package com.chat.qsai.foundation.push

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.util.NotificationUtils
import com.chat.qsai.foundation.R
import com.google.gson.internal.LinkedTreeMap
import com.yy.android.library.kit.util.applifecycle.AppContext
import com.yy.android.yytracker.YYTracker

class PushHandler(
    private val context: Context,
    private val targetActivityClz: Class<out Activity>,
    private val data: Map<String, String>
) {

    companion object {
        private const val PUSH_MESSAGE_ID = "msg_id"
        private const val PUSH_MESSAGE_TITLE = "title"
        private const val PUSH_MESSAGE_CONTENT = "alert"
        private const val PUSH_MESSAGE_URL = "jumpto"
        private const val PUSH_MESSAGE_IMAGE_URL = "image_url"
        private const val PUSH_MESSAGE_LARGE_ICON_URL = "large_icon_url"
        const val PUSH_PUSH_ID = "push_id"
        /**
         * Shared by every PushHandler and incremented before each notification, so successive
         * pushes get distinct notification ids and PendingIntent request codes in 1001..9999.
         */
        var notificationId = 1000
    }


    fun handle() {

        val push_id = data[PUSH_PUSH_ID] ?: ""
        val jumpto = data[PUSH_MESSAGE_URL] ?: ""

        if (push_id.isEmpty() || jumpto.isEmpty()) {
            // 没有有用信息，不做处理
            return
        }

        // push arrive 埋点
        trackPush(push_id, jumpto)

        // The arrival is tracked even when notifications are disabled; only the display is
        // skipped.
        if (!NotificationUtils.areNotificationsEnabled()) {
            return
        }

        try { // 构建一个通知
            sendNotification(push_id, jumpto)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun trackPush(push_id: String, jumpto: String) {
        YYTracker.instance.trace(
            "push_arrive", extra = LinkedTreeMap<String, Any>().apply {
                put("url", jumpto)
                put("pushid", push_id)
            }
        )
    }

    private fun sendNotification(push_id: String, jumpto: String) {
        val intent = Intent(context, targetActivityClz)
        try {
            // If parsing throws, the intent keeps no data and the notification is still posted.
            intent.data = Uri.parse(jumpto)
        } catch (ignore: Exception) {}

        intent.putExtra(PUSH_PUSH_ID, push_id)

        // Example: after 9999 the pre-increment gives 10000, which wraps to 1001; 1000 is only the
        // starting value and is never used as an id.
        if (++notificationId > 9999) {
            notificationId = 1001
        }
        // API 31 and later require an explicit mutability flag, so IMMUTABLE is used there; older
        // versions get ONE_SHOT, so the intent can be sent only once.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                AppContext.get(),
                notificationId,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                AppContext.get(),
                notificationId,
                intent,
                PendingIntent.FLAG_ONE_SHOT
            )
        }
        val packageName = context.packageName
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val appName = context.getString(R.string.app_name)
        // A missing or empty title falls back to the app name.
        val title = data[PUSH_MESSAGE_TITLE].let {
            if (TextUtils.isEmpty(it)) {
                appName
            } else {
                it
            }
        } ?: appName

        // The channel id is the package name, matching the channel created below on API 26 and
        // later.
        val builder = NotificationCompat.Builder(context, packageName)
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setContentTitle(title)
            .setContentText(data[PUSH_MESSAGE_CONTENT] ?: "")
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Android O需要NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id only updates it, so this can run on every
            // push.
            val channel = NotificationChannel(
                packageName,
                appName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Register the channel with the system
            manager.createNotificationChannel(channel)
        }
        manager.notify(notificationId, builder.build())
    }

}
