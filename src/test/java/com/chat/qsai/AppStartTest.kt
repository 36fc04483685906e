/*
 * Robolectric tests of app start-up. They cover the consent dialog on the splash screen, URI
 * routes, the notification-permission step in MainActivity, the web tabs with their badge, and
 * deeplinks passed from splash to main. Most checks read the shadow application's queue of started
 * intents, which nextStartedActivity pops in start order. InfiniteApplication.userProtocol and the
 * guided pref are the shared state that decides whether splash asks for consent; tests that skip
 * the dialog set them before launching.
 */
package com.chat.qsai

import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.chat.qsai.business.main.view.MainActivity
import com.chat.qsai.business.main.view.NewGuideActivity
import com.chat.qsai.business.main.view.ProtocalActivity
import com.chat.qsai.business.main.view.SplashActivity
import com.chat.qsai.foundation.base.InfiniteApplication
import com.chat.qsai.foundation.base.InfiniteWebAppFragment
import com.chat.qsai.foundation.config.AppManager
import com.chat.qsai.foundation.util.Pref
import com.chat.qsai.testing.Drive
import com.yy.android.core.urd.common.UrdUriRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartRegistersRoutes() {
        val main = Drive.launchToMain()
        // Routes resolve with the main activity as context. Each start is popped right after it
        // happens, so the next check sees only the following intent.
        UrdUriRequest(main, "/welcome").start()
        assertEquals(NewGuideActivity::class.java.name, shadowOf(Drive.app).nextStartedActivity.component!!.className)
        UrdUriRequest(main, "/protocol").putExtra("protocol_title", "Terms").start()
        val protocol = shadowOf(Drive.app).nextStartedActivity
        assertEquals(ProtocalActivity::class.java.name, protocol.component!!.className)
        // The extra put on the route request must reach the started activity unchanged.
        assertEquals("Terms", protocol.getStringExtra("protocol_title"))
    }

    @Test
    fun mainAsksForTheNotificationPermissionInTheSettingsOrWithARationaleInTheRequest() {
        (Drive.app as InfiniteApplication).userProtocol = true
        // Both flags are preset, so this launch goes past consent and the guide straight to
        // MainActivity's permission step.
        Pref.getNonUser().putBooleanValue("__app_new_user_guided", true)
        Drive.start<MainActivity>(Intent(Drive.app, MainActivity::class.java))
        val settings = shadowOf(Drive.app).nextStartedActivity
        // Without a rationale flag, launching main opens the app's notification settings page for
        // this package.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        assertEquals(Drive.app.packageName, settings.getStringExtra("android.provider.extra.APP_PACKAGE"))

        // Once a rationale should be shown, the next launch requests the permission at runtime
        // instead, with request code 100.
        shadowOf(Drive.app.packageManager).setShouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS, true)
        val main = Drive.start<MainActivity>(Intent(Drive.app, MainActivity::class.java))
        assertEquals(100, shadowOf(main).lastRequestedPermission.requestCode)
    }

    @Test
    fun firstLaunchAsksConsentAndAcceptGoesToMain() {
        Drive.start<SplashActivity>(Drive.launcherIntent())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val message = dialog.findViewById<TextView>(R.id.tv_dialog_message).text as Spanned
        val links = message.getSpans(0, message.length, ClickableSpan::class.java)
        // The message carries exactly two links, checked by position: the first opens the terms
        // page and the second the privacy page.
        assertEquals(2, links.size)
        links[0].onClick(View(Drive.app))
        assertEquals(Uri.parse("https://app.example/policy/terms-of-service"), shadowOf(Drive.app).nextStartedActivity.data)
        links[1].onClick(View(Drive.app))
        assertEquals(Uri.parse("https://app.example/policy/privacy"), shadowOf(Drive.app).nextStartedActivity.data)

        dialog.findViewById<View>(R.id.tv_dialog_ok).performClick()
        assertTrue((Drive.app as InfiniteApplication).userProtocol)
        // The move to main is only expected after the clock has been advanced 2000 ms.
        Drive.idle(2000)
        assertEquals(MainActivity::class.java.name, shadowOf(Drive.app).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusingTwiceClosesAndAcceptedUserIsNotAskedAgain() {
        val splash = Drive.start<SplashActivity>(Drive.launcherIntent())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_cancel).performClick()
        // The first refusal leaves splash open and a new dialog is clicked again. The second
        // refusal finishes splash with consent still unset.
        assertFalse(splash.isFinishing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse((Drive.app as InfiniteApplication).userProtocol)

        // The reset clears the dialog record, so a null latest dialog proves the consenting user's
        // launch showed none.
        ShadowDialog.reset()
        (Drive.app as InfiniteApplication).userProtocol = true
        Drive.start<SplashActivity>(Drive.launcherIntent())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun mainShowsWebTabsAndBadges() {
        val main = Drive.launchToMain()
        val book = main.supportFragmentManager.findFragmentByTag("book") as InfiniteWebAppFragment
        val home = main.supportFragmentManager.findFragmentByTag("home") as InfiniteWebAppFragment
        assertTrue(book.isVisible)
        assertFalse(home.isVisible)
        // The book tab is the one shown first, and only the shown tab has loaded its host path.
        assertEquals(AppManager.getHost() + "/book", shadowOf(book.webView() as android.webkit.WebView).lastLoadedUrl)

        // a tab loads lazily, when it is first shown
        assertEquals(null, shadowOf(home.webView() as android.webkit.WebView).lastLoadedUrl)
        Drive.click(main.findViewById(com.chat.qsai.business.main.R.id.bottomHome))
        assertTrue(home.isVisible)
        assertFalse(book.isVisible)
        assertTrue(shadowOf(home.webView() as android.webkit.WebView).lastLoadedUrl != null)

        // A numeric countStr at indexStr 0 is answered with error 0 and shown on the book tab's
        // badge.
        assertTrue(Drive.call(home.jsBridge(), "setTabBarAndApplicationBadge", """{"countStr":"3","indexStr":"0"}""")!!.contains("\"error\":0"))
        val badge = main.findViewById<TextView>(com.chat.qsai.business.main.R.id.book_message_tv)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("3", badge.text.toString())
        // A count that isn't a number is refused with 400, and the badge keeps its earlier "3".
        assertTrue(Drive.call(home.jsBridge(), "setTabBarAndApplicationBadge", """{"countStr":"many","indexStr":"0"}""", "r2")!!.contains("\"error\":400"))
        assertEquals("3", badge.text.toString())
    }

    @Test
    fun deeplinkGivenToSplashReachesDeeplinkerFromMain() {
        // The deeplink is aimed at SplashActivity. Main is expected to start with the "_tab" extra
        // taken from the link's path.
        Drive.launchToMain(Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://app.example/home")).setClass(Drive.app, SplashActivity::class.java))
        val main = shadowOf(Drive.app).nextStartedActivity
        assertNotNull(main)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("home", main.getStringExtra("_tab"))
    }
}
