/*
 * Turns push payloads into posted notifications whose tap opens the app's VoiceCall activity with
 * a URL. The service parses the JSON body extra into a NotificationBean and passes it to the
 * companion function. That function reads the URL out of the body's custom JSON, builds the
 * notification, attaches a tap intent from getClickPendingIntent and a swipe-away intent from the
 * push SDK's handler, then posts it. The companion functions take only a Context, so they can run
 * without this service being started.
 */
package com.chat.qsai.foundation.push

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.util.Log

import club.daltelio.baselibrary.yytacker.YYTacker

import com.chat.qsai.foundation.R
import com.google.gson.Gson
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengMessageService
import com.umeng.message.common.UPushNotificationChannel
import com.umeng.message.entity.UMessage

import org.json.JSONObject

/**
 * 继承 UmengMessageService 类接收处理通知消息和自定义消息
 *
 * 这里只简单示例 通知消息点击行为 和 自定义消息的处理。
 */
class PushMessageService : UmengMessageService() {

    override fun onMessage(context: Context?, intent: Intent?) {
        // The body extra holds the push JSON, which Gson maps onto NotificationBean by field name
        // before it is handed on with this service as the context.
        val body = intent?.getStringExtra("body")
        Log.e("==test", "PushMessageService onMessage body:$body")
        val notificationBean = Gson().fromJson<NotificationBean>(body, NotificationBean::class.java )
        handleNotificationCustomMessage(this, notificationBean)
    }

    /**
     * Same flow as handleNotificationCustomMessage for a UMessage, with its custom field used
     * directly as the URL.
     */
    private fun handleNotificationMessage(msg: UMessage) {
        Log.e("==test", "handleNotificationMessage url:${msg.custom}")
        val notifymgr = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notifybuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel id, so the SDK's default channel is
            // used; the !! throws if the SDK returns no default channel.
            Notification.Builder(this, UPushNotificationChannel.getDefaultMode(this)!!.id)
        } else {
            Notification.Builder(this)
        }
        notifybuilder
            .setContentTitle(msg.title)
            .setContentText(msg.text)
            .setTicker(msg.ticker)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.main_splash_logo)
            .setAutoCancel(true)
        val notification: Notification = notifybuilder.notification
        val clickPendingIntent = getClickPendingIntent(this, msg.custom)
        notification.deleteIntent = getDismissPendingIntent(this, msg) //手机划掉消息的点开处理
        notification.contentIntent = clickPendingIntent
        // Each post gets a fresh id from the milliseconds since boot, truncated to Int, so earlier
        // notifications are not replaced; for example 5,000,000,000 ms becomes 705,032,704.
        notifymgr.notify(SystemClock.elapsedRealtime().toInt(), notification)
    }

    companion object {
        /**
         * Builds and posts the app's notification; the push SDK's message handler posts it here
         * too, where a service may not be started from the background.
         */
        fun handleNotificationCustomMessage(context: Context, msg: NotificationBean) {
            Log.e("==test", "handleNotificationCustomMessage type:${msg.display_type}")
            YYTacker.getPushMessage()
            val notifymgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notifybuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder(context, UPushNotificationChannel.getDefaultMode(context)!!.id)
            } else {
                Notification.Builder(context)
            }
            notifybuilder
                .setContentTitle(msg.body.title)
                .setContentText(msg.body.text)
                .setTicker(msg.body.ticker)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.main_splash_logo)
                .setAutoCancel(true)
            val notification: Notification = notifybuilder.notification
            Log.e("==test", "custom:${msg.body.custom}")
            // Gson returns null for a null or empty custom string, and then the function returns
            // without posting, dropping the notification built above.
            val notificationCustomUrlBean: NotificationCustomUrlBean? = Gson().fromJson(msg.body.custom, NotificationCustomUrlBean::class.java )
            if (notificationCustomUrlBean != null) {
                Log.e("==test", "not null")
            } else {
                Log.e("==test", "is null")
                return
            }
            Log.e("==test", "notificationCustomUrlBean url:${notificationCustomUrlBean.url}")
            val clickPendingIntent = getClickPendingIntent(context, notificationCustomUrlBean.url)
            // The SDK's dismiss intent takes a UMessage, so the body is serialized back to JSON
            // and wrapped in one.
            notification.deleteIntent = getDismissPendingIntent(context, UMessage(JSONObject(Gson().toJson(msg.body)))) //手机划掉消息的点开处理
            notification.contentIntent = clickPendingIntent
            notifymgr.notify(SystemClock.elapsedRealtime().toInt(), notification)
        }

        fun getClickPendingIntent(context: Context, url: String): PendingIntent {
            Log.e("==test", "getClickPendingIntent url:${url}")
            val intent = Intent()
            // The action and the DEFAULT category must match an intent filter of an activity, and
            // setPackage keeps that lookup inside this app.
            intent.action = "com.chat.qsai.business.main.VoiceCall"
            intent.addCategory("android.intent.category.DEFAULT")
            intent.setPackage(context.packageName)
            intent.putExtra("bot_url", url)
            intent.putExtra("intent_push_message", "push_message")

            // FLAG_IMMUTABLE exists from API 23 on, and Android 12 and later reject a
            // PendingIntent that declares neither mutable nor immutable.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_CANCEL_CURRENT
            }
            // Extras do not count when Android matches PendingIntents, so the request code is the
            // current time in ms truncated to Int. That gives each notification its own intent,
            // and FLAG_CANCEL_CURRENT replaces only an intent with the same code.
            return PendingIntent.getActivity(
                context,
                System.currentTimeMillis().toInt(),
                intent,
                flags
            )
        }

        fun getDismissPendingIntent(context: Context, msg: UMessage): PendingIntent {
            // A new handler is created on every call only to build the SDK's dismiss intent for
            // this message.
            return UmengMessageHandler().getDismissPendingIntent(context, msg)
        }
    }
}
