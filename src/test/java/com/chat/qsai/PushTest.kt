/*
 * Covers push registration and the notifications that incoming push messages post. Consent given
 * on the splash dialog, or stored earlier through a custom application class, leads to
 * registration whose device token ends up in the system_device_token cookie. Messages enter as a
 * JSON body handed to PushMessageService, through the handler installed by
 * PushMessageManage.pushSetting, or as data messages to the FCM service. Each is judged by what
 * the notification manager shadow holds and by the intent a tap on the notification would send.
 */
package com.chat.qsai

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.chat.qsai.business.main.view.SplashActivity
import com.chat.qsai.foundation.base.InfiniteWebAppActivity
import com.chat.qsai.foundation.cookie.Cookies
import com.chat.qsai.foundation.push.PushMessageService
import com.chat.qsai.testing.Drive
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * The custom field is itself a JSON string nested inside the body, and its url is what the
     * notification's tap carries as bot_url.
     */
    private val message = """{"display_type":"custom","body":{"title":"New reply","text":"Your bot answered","ticker":"t",
        "custom":"{\"url\":\"https://app.example/chat/5\"}"}}"""

    /**
     * Returns every notification posted so far, read through the shadow of the system
     * NotificationManager.
     */
    private fun notifications() =
        shadowOf(Drive.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun consentRegistersForPushAndKeepsTheDeviceToken() {
        Drive.start<SplashActivity>(Drive.launcherIntent())
        // Tapping OK on the consent dialog starts registration, and the idle lets the token reach
        // the cookie.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_ok).performClick()
        Drive.idle(100)
        assertFalse(Cookies.getCookieFromWeb("system_device_token").isNullOrEmpty())
    }

    /**
     * Sets userProtocol before super.onCreate so the application starts as if consent had been
     * given on an earlier launch.
     */
    class AcceptedEarlier : com.chat.qsai.foundation.base.InfiniteApplication() {
        override fun onCreate() {
            userProtocol = true
            super.onCreate()
        }
    }

    @Test
    @Config(application = AcceptedEarlier::class)
    fun aLaterLaunchRegistersForPushAgainWithoutAskingConsent() {
        Drive.start<SplashActivity>(Drive.launcherIntent())
        Drive.idle(100)
        // With consent already set, no dialog is shown at all, yet the token is still stored.
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(Cookies.getCookieFromWeb("system_device_token").isNullOrEmpty())
    }

    @Test
    fun customMessageShowsANotificationThatOpensItsPage() {
        // Creates the service and delivers one start command with the message as the body extra.
        Robolectric.buildService(PushMessageService::class.java, Intent().putExtra("body", message)).create().startCommand(0, 1)
        val notification = notifications().single()
        assertEquals("New reply", shadowOf(notification).contentTitle)
        // savedIntent is the intent inside the notification's PendingIntent; its action and
        // bot_url say where a tap leads.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals("com.chat.qsai.business.main.VoiceCall", tap.action)
        assertEquals("https://app.example/chat/5", tap.getStringExtra("bot_url"))

        // Starting the container with that intent, its class set explicitly, loads the bot_url
        // page.
        val page = Drive.start<InfiniteWebAppActivity>(tap.setClass(Drive.app, InfiniteWebAppActivity::class.java))
        assertEquals("https://app.example/chat/5", shadowOf(page.webView() as WebView).lastLoadedUrl)
    }

    @Test
    fun fcmDataMessageShowsANotificationWhoseTapOpensItsDeeplinkThroughTheSplashAndANewTokenIsKept() {
        val fcm = Robolectric.buildService(com.chat.qsai.business.main.FCMMessagingService::class.java).create().get()
        val data = com.google.firebase.messaging.RemoteMessage.Builder("sender@fcm.googleapis.com")
        // A data message carrying only jumpto posts nothing, while the second, which adds push_id,
        // title and alert, posts exactly one notification.
        fcm.onMessageReceived(data.setData(mapOf("jumpto" to "https://app.example/chat/7")).build())
        assertTrue(notifications().isEmpty())
        fcm.onMessageReceived(data.setData(mapOf("push_id" to "p9", "jumpto" to "https://app.example/chat/7", "title" to "Hi", "alert" to "A reply")).build())
        val notification = notifications().single()
        assertEquals("Hi", shadowOf(notification).contentTitle)
        val tap = shadowOf(notification.contentIntent).savedIntent
        // The tap goes to the splash screen with the push_id rather than straight to the page;
        // launchToMain(tap) runs it through to main, which then opens the jumpto page.
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        assertEquals("p9", tap.getStringExtra("push_id"))
        Drive.launchToMain(tap)
        val page = Drive.next<InfiniteWebAppActivity>()!!
        assertEquals("https://app.example/chat/7", shadowOf(page.webView() as WebView).lastLoadedUrl)

        // A new token replaces the value kept in the device token cookie.
        fcm.onNewToken("fcm-token-1")
        assertEquals("fcm-token-1", Cookies.getCookieFromWeb("system_device_token"))
    }

    @Test
    fun messageWithoutCustomDataPostsNothing() {
        // Without a custom field there is no url, so no notification is posted.
        Robolectric.buildService(PushMessageService::class.java,
            Intent().putExtra("body", """{"display_type":"custom","body":{"title":"x","text":"y"}}""")).create().startCommand(0, 1)
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun notificationMessageGoesThroughTheInstalledHandler() {
        // pushSetting installs the handler on the PushAgent, which the test then calls directly
        // with the parsed message.
        com.chat.qsai.foundation.push.PushMessageManage.pushSetting(Drive.app)
        PushAgent.getInstance(Drive.app).messageHandler.dealWithNotificationMessage(Drive.app, UMessage(JSONObject(message)))
        // Exactly one notification must have a tap intent; any without one are ignored by the
        // filter.
        val app = notifications().single { it.contentIntent != null }
        assertEquals("New reply", shadowOf(app).contentTitle)
        assertEquals("https://app.example/chat/5", shadowOf(app.contentIntent).savedIntent.getStringExtra("bot_url"))
    }
}
