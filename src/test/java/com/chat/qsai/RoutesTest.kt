/*
 * Checks where routes and deeplinks lead and what the container page does with downloads. Routes
 * are started with UrdUriRequest from an activity or from the application, and the resulting
 * intent is taken from the application shadow's started-activity queue; nextLaunchParams pulls the
 * launchParams parcel that carries the container's URL and options. The tests follow deeplink
 * handling and source tracking, web URL routing with extras and webviewOptions, the protocol
 * screen, the new-user guide reached from a deeplink, and the confirm-then-enqueue download path.
 */
package com.chat.qsai

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.chat.qsai.business.main.view.MainActivity
import com.chat.qsai.business.main.view.NewGuideActivity
import com.chat.qsai.business.main.view.NewGuideImgIndi
import com.chat.qsai.business.main.view.ProtocalActivity
import com.chat.qsai.business.main.view.SplashActivity
import com.chat.qsai.foundation.base.InfiniteWebAppActivity
import com.chat.qsai.foundation.config.AppManager
import com.chat.qsai.foundation.urd.Deeplinker
import com.chat.qsai.foundation.util.Pref
import com.chat.qsai.testing.Drive
import com.yy.android.core.urd.common.UrdUriRequest
import com.yy.android.webapp.container.YYHybridLaunchParams
import com.yy.android.yywebview.webview.IYYWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RoutesTest {

    /**
     * Yields null when no activity was started, and taking the intent removes it from the queue,
     * so each call sees the next start.
     */
    private fun nextLaunchParams(): YYHybridLaunchParams? =
        shadowOf(Drive.app).nextStartedActivity?.getParcelableExtra("launchParams")

    @Test
    fun deeplinkOpensTheHostPageTracksItsSourceAndIgnoresAnEmptyPath() {
        Drive.launchToMain()
        // A deeplink on the app host opens the container with the full URL, query included, and
        // records that URL in a source cookie for the host.
        Deeplinker.handleDeeplink(Uri.parse("https://app.example/book/7?x=1"), "p9")
        val started = shadowOf(Drive.app).nextStartedActivity
        assertEquals(InfiniteWebAppActivity::class.java.name, started.component!!.className)
        assertEquals("https://app.example/book/7?x=1", started.getParcelableExtra<YYHybridLaunchParams>("launchParams")!!.url)
        assertTrue(CookieManager.getInstance().getCookie(AppManager.getHost()).contains("source=https://app.example/book/7?x=1"))

        // A URL with no path starts nothing, which the empty queue shows.
        Deeplinker.handleDeeplink(Uri.parse("https://other.example"), null)
        assertNull(shadowOf(Drive.app).nextStartedActivity)
    }

    @Test
    fun webUrlRouteOpensContainerWithExtrasAndWebviewOptions() {
        val main = Drive.launchToMain()
        // Extras added to the request reach the started intent unchanged.
        UrdUriRequest(main, "https://other.example/page").putExtra("k", "v").start()
        val intent = shadowOf(Drive.app).nextStartedActivity
        assertEquals("v", intent.getStringExtra("k"))
        assertEquals("https://other.example/page", intent.getParcelableExtra<YYHybridLaunchParams>("launchParams")!!.url)

        // webviewOptions is itself a query string encoded into one parameter; its navigationStyle
        // and title become launch params, and openType=present picks the enter animation.
        UrdUriRequest(main, "https://other.example/p?webviewOptions=" + Uri.encode("navigationStyle=custom&title=Hi&openType=present")).start()
        val params = nextLaunchParams()!!
        assertTrue(params.isNavigationStyleCustom)
        assertEquals("Hi", params.title)
        // a presented page slides in from below
        assertEquals(com.yy.android.webapp.R.anim.mxwa_anim_activity_slide_in_down, shadowOf(main).pendingTransitionEnterAnimationResourceId)

        // The bare app host with no path routes to MainActivity instead of the container.
        UrdUriRequest(main, "https://app.example").start()
        assertEquals(MainActivity::class.java.name, shadowOf(Drive.app).nextStartedActivity.component!!.className)
        // from the application, not an activity, the page opens in a task of its own
        UrdUriRequest(Drive.app, "https://other.example/page").start()
        assertTrue((shadowOf(Drive.app).nextStartedActivity.flags and android.content.Intent.FLAG_ACTIVITY_NEW_TASK) != 0)
    }

    @Test
    fun protocolPageShowsTitleAndUrl() {
        val main = Drive.launchToMain()
        // The /protocol route takes the screen's title and URL from the two extras.
        UrdUriRequest(main, "/protocol").putExtra("protocol_title", "Terms").putExtra("protocol_url", "https://app.example/t").start()
        val page = Drive.next<ProtocalActivity>()!!
        assertEquals("Terms", page.findViewById<TextView>(com.chat.qsai.business.main.R.id.title).text)
        assertEquals("https://app.example/t", shadowOf(page.findViewById<WebView>(com.chat.qsai.business.main.R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun newUserFromADeeplinkSeesTheGuideWhichLeadsToMainAndThenThePage() {
        (Drive.app as com.chat.qsai.foundation.base.InfiniteApplication).userProtocol = true
        shadowOf(Drive.app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        Pref.getNonUser().putBooleanValue("__app_new_user_guided", false)
        Drive.start<SplashActivity>(android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse("exampleapp://app.example/chat/1")).setClass(Drive.app, SplashActivity::class.java))
        // The long idle lets the splash run through to starting main and the guide.
        Drive.idle(2000)
        val main = Drive.next<MainActivity>()!!
        // Main starts first with the guide on top of it, and showing the guide sets the guided
        // flag to true.
        val guide = Drive.next<NewGuideActivity>()!!
        assertTrue(Pref.getNonUser().getBooleanValue("__app_new_user_guided", false))
        val pager = guide.findViewById<ConvenientBanner<Int>>(com.chat.qsai.business.main.R.id.vpGuideImgs).getChildAt(0) as RecyclerView
        // The guide pages through three images, with the indicator starting on the first.
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(0, guide.findViewById<NewGuideImgIndi>(com.chat.qsai.business.main.R.id.indi).selected)
        // The start button finishes the guide and starts MainActivity again; that intent is then
        // delivered to the existing main, which opens the deeplinked page.
        Drive.click(guide.findViewById(com.chat.qsai.business.main.R.id.btnStarted))
        val back = shadowOf(Drive.app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        assertTrue(guide.isFinishing)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, back)
        assertTrue(nextLaunchParams()!!.url!!.endsWith("app.example/chat/1"))
    }

    @Test
    fun webViewDownloadAsksThenEnqueues() {
        val main = Drive.launchToMain()
        UrdUriRequest(main, "https://other.example/page").start()
        val page = Drive.next<InfiniteWebAppActivity>()!!
        val webView = page.webView() as WebView
        // A download started by the webview shows a confirm dialog, and only its positive button
        // enqueues a request.
        shadowOf(webView).downloadListener.onDownloadStart("https://files.example/a.pdf", "ua", "", "application/pdf", 10)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Drive.idle()
        val manager = shadowOf(page.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, manager.requestCount)

        // A link to an .apk is taken over by the client, which returns true, and goes through the
        // same dialog and enqueue, raising the count to 2.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://files.example/app.apk"))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Drive.idle()
        assertEquals(2, manager.requestCount)
    }
}
