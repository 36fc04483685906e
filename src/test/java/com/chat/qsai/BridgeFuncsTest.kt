/*
 * Robolectric tests of the functions a page calls over the JS bridge of InfiniteWebAppActivity. A
 * page is opened by routing a URL from the main activity. call sends a request and checks the
 * answer returned at once. ask sends the same REQUEST message and runs the looper, so answers that
 * wait for a dialog, picker or activity result arrive later as JavaScript evaluated on the WebView
 * and are read through lastJs. Answers are matched as JSON substrings: "error":0 on success, 400
 * for bad params, 404 for an unknown func or a missing calendar, 500 for some missing inputs.
 * Further tests cover the WebView clients, nav bar, pull-to-refresh and the tracker logs stored in
 * its database.
 */
package com.chat.qsai

import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.webkit.WebView
import com.chat.qsai.foundation.base.InfiniteWebAppActivity
import com.chat.qsai.testing.Drive
import androidx.test.platform.app.InstrumentationRegistry
import com.yy.android.library.kit.util.applifecycle.AppContext
import com.yy.android.yytracker.YYTracker
import com.yy.android.core.urd.common.UrdUriRequest
import com.yy.android.lib.context.view.dialog.BaseAlertDialog
import com.yy.android.yywebview.webview.IYYWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BridgeFuncsTest {

    /**
     * Routes the URL from main and returns the web page activity that the route started; the !!
     * fails the test if none started.
     */
    private fun page(url: String = "https://app.example/chat"): InfiniteWebAppActivity {
        val main = Drive.launchToMain()
        UrdUriRequest(main, url).start()
        return Drive.next()!!
    }

    /**
     * The reqId defaults to "r1". The !! fails the test if no answer came back at once.
     */
    private fun InfiniteWebAppActivity.call(func: String, params: String = "{}", reqId: String = "r1") =
        Drive.call(jsBridge(), func, params, reqId)!!

    /** The page calls func and goes on: the answer follows the user's part. */
    private fun InfiniteWebAppActivity.ask(func: String, params: String, reqId: String) {
        // params is inserted as raw JSON text, so callers pass valid JSON, for example "{}" or
        // "null".
        jsBridge().send("""{"msgType":"REQUEST","func":"$func","reqId":"$reqId","params":$params}""")
        Drive.idle()
    }

    /**
     * This is where answers that arrive later, and events pushed to the page, show up.
     */
    private val InfiniteWebAppActivity.lastJs: String get() = shadowOf(webView() as WebView).lastEvaluatedJavascript

    /** The phone's calendar: one calendar, and the rows that are inserted. */
    class PhoneCalendar : ContentProvider() {
        val inserted = mutableListOf<Pair<Uri, ContentValues>>()
        override fun onCreate() = true
        /**
         * Every query returns one calendar with _ID 7, so an inserted event should carry
         * CALENDAR_ID 7.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(CalendarContract.Calendars._ID)).apply { addRow(arrayOf(7L)) }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            inserted += uri to values!!
            // Returns the URI with the running row count appended: the event inserted first gets
            // id 1, which the reminder check then expects as EVENT_ID.
            return Uri.withAppendedPath(uri, inserted.size.toString())
        }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun addPhoneCalendarInsertsTheEventAndItsReminderAndNeedsACalendar() {
        val page = page()
        val event = """{"title":"Call","description":"weekly","startTime":1000,"endTime":2000}"""
        // No calendar provider is registered yet, so the call is answered with 404. After
        // registering one, the same event succeeds.
        assertTrue(page.call("addPhoneCalendar", event, "k1").contains("\"error\":404"))
        val calendar = Robolectric.setupContentProvider(PhoneCalendar::class.java, CalendarContract.AUTHORITY)
        assertTrue(page.call("addPhoneCalendar", event, "k2").contains("\"error\":0"))
        val (uri, values) = calendar.inserted[0]
        assertEquals(CalendarContract.Events.CONTENT_URI, uri)
        assertEquals(7L, values.getAsLong(CalendarContract.Events.CALENDAR_ID))
        assertEquals("Call", values.getAsString(CalendarContract.Events.TITLE))
        assertEquals(1000L, values.getAsLong(CalendarContract.Events.DTSTART))
        // The second insert is the reminder, linked to the event id taken from the first insert's
        // URI.
        assertEquals(CalendarContract.Reminders.CONTENT_URI, calendar.inserted[1].first)
        assertEquals(1L, calendar.inserted[1].second.getAsLong(CalendarContract.Reminders.EVENT_ID))
    }

    @Test
    fun saveImageToPhotosAlbumHandsTheImageToTheDownloadManager() {
        val page = page()
        // With an empty filePath and no imageUrl there is nothing to save, so the call is answered
        // with 500.
        assertTrue(page.call("saveImageToPhotosAlbum", """{"filePath":""}""", "s1").contains("\"error\":500"))
        val answer = page.call("saveImageToPhotosAlbum", """{"filePath":"","imageUrl":"https://img.example/p.png?x=1"}""", "s2")
        assertTrue(answer, answer.contains("\"error\":0"))
        val downloads = shadowOf(page.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals("https://img.example/p.png?x=1", request.uri.toString())
        // The MIME type comes from the ".png" extension, with the query string ignored; the
        // destination file keeps the same extension.
        assertEquals("image/png", request.mimeType)
        assertTrue(request.destination.toString().endsWith(".png"))
    }

    @Test
    fun pageAndBridgeShareOneViewIdAndUnknownFuncsGet404() {
        val page = page()
        // The bridge and the WebView report the same id.
        assertEquals((page.webView() as IYYWebView).uniqueId(), page.jsBridge().viewId)
        val answer = page.call("noSuchFunc")
        // An unknown func gets 404, and the answer echoes the caller's reqId.
        assertTrue(answer, answer.contains("\"error\":404") && answer.contains("\"reqId\":\"r1\""))
        assertTrue(page.call("cookieSync", "{}", "k1").contains("\"error\":0"))
    }

    @Test
    fun storageKeepsWhatThePageStoresAndRefusesAMissingKey() {
        val page = page()
        assertTrue(page.call("setStorage", """{"key":"k","data":"v"}""").contains("\"error\":0"))
        assertTrue(page.call("getStorage", """{"key":"k"}""", "r2").contains("\"data\":\"v\""))
        // getStorage without a key is refused with 400, and getStorageInfo lists the stored keys.
        assertTrue(page.call("getStorage", "{}", "r3").contains("\"error\":400"))
        assertTrue(page.call("getStorageInfo", "{}", "r4").contains("\"keys\":[\"k\"]"))
        page.call("clearStorage", "{}", "r5")
        // After clearStorage the key list is empty.
        assertTrue(page.call("getStorageInfo", "{}", "r6").contains("\"keys\":[]"))
    }

    @Test
    fun clipboardAndSystemInfo() {
        val page = page()
        page.call("setClipboardData", """{"data":"copied"}""")
        val clipboard = Drive.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // setClipboardData writes the system clipboard's primary clip, and getClipboardData reads
        // it back.
        assertEquals("copied", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(page.call("getClipboardData", "{}", "r2").contains("\"data\":\"copied\""))
        val info = page.call("getSystemInfo", "{}", "r3")
        assertTrue(info, info.contains("\"screenWidth\"") && info.contains("\"version\":\"1.2.2\""))
    }

    @Test
    fun modalAnswersTheButtonAndLoadingAnswersAtOnce() {
        val page = page()
        val js = shadowOf(page.webView() as WebView)
        // ask is used because the answer waits for the user's button. The second button's click is
        // expected to answer confirm:true.
        page.ask("showModal", """{"title":"T","content":"C","showCancel":true}""", "m1")
        val dialog = ShadowDialog.getLatestDialog() as BaseAlertDialog
        dialog.findViewById<android.view.View>(com.yy.android.lib.context.view.R.id.tvBaseAlertDialogTwo)!!.performClick()
        Drive.idle()
        assertTrue(js.lastEvaluatedJavascript, js.lastEvaluatedJavascript.contains("\"confirm\":true"))
        // The params "null" are refused with 400, while showLoading is answered at once with its
        // reqId.
        assertTrue(page.call("showModal", "null", "m2").contains("\"error\":400"))
        assertTrue(page.call("showLoading", """{"title":"wait"}""", "l1").contains("\"reqId\":\"l1\""))
    }

    @Test
    fun emitReachesTheOtherOpenPageAndTheSenderOnlyWithIncludeSelf() {
        val first = page("https://app.example/a")
        UrdUriRequest(first, "https://app.example/b").start()
        val second = Drive.next<InfiniteWebAppActivity>()!!
        // emit is answered to its sender with error 0 and the sender's reqId.
        assertTrue(second.call("emit", """{"event":"hello","data":{"n":1}}""", "e1").let { it.contains("\"reqId\":\"e1\"") && it.contains("\"error\":0") })
        val firstJs = shadowOf(first.webView() as WebView).lastEvaluatedJavascript
        // The other open page receives the event as func "hello", with its data.
        assertTrue(firstJs, firstJs.contains("\"func\":\"hello\"") && firstJs.contains("\"n\":1"))
        val secondJs = shadowOf(second.webView() as WebView).lastEvaluatedJavascript ?: ""
        // The sender doesn't get its own event without includeSelf. The ?: guards the case where
        // nothing was evaluated on it.
        assertTrue(secondJs, !secondJs.contains("\"func\":\"hello\""))
    }

    @Test
    fun openBrowserAndPushWindowOpenTheirPages() {
        val page = page()
        // openBrowser without a uri is refused with 400. With one, it starts an ACTION_VIEW intent
        // for that address.
        assertTrue(page.call("openBrowser", "{}").contains("\"error\":400"))
        page.call("openBrowser", """{"uri":"https://news.example/a"}""", "b1")
        Drive.idle()
        val outside = shadowOf(Drive.app).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW, outside.action)
        assertEquals("https://news.example/a", outside.dataString)

        // pushWindow refuses an empty url with 400.
        assertTrue(page.call("pushWindow", """{"url":""}""", "w1").contains("\"error\":400"))
        page.ask("pushWindow", """{"url":"https://app.example/next","title":"Next"}""", "w2")
        // The pushed page's URL and title travel as YYHybridLaunchParams under the "launchParams"
        // extra.
        val pushed = shadowOf(Drive.app).nextStartedActivity.getParcelableExtra<com.yy.android.webapp.container.YYHybridLaunchParams>("launchParams")!!
        assertEquals("https://app.example/next", pushed.url)
        assertEquals("Next", pushed.title)
    }

    @Test
    fun popToClosesThePagesAboveAndHandsItsDataToTheTargetsNextResume() {
        val main = Drive.launchToMain()
        UrdUriRequest(main, "https://app.example/first").start()
        // The first page is built through buildActivity so the test can drive its lifecycle by
        // hand.
        val first = Robolectric.buildActivity(InfiniteWebAppActivity::class.java, shadowOf(Drive.app).nextStartedActivity).setup()
        UrdUriRequest(main, "https://app.example/second").start()
        val second = Drive.next<InfiniteWebAppActivity>()!!
        assertTrue(second.call("popTo", "{}", "p1").contains("\"error\":400"))
        // popTo needs urlPattern, or it is refused with 400. "/first" matches the first page, so
        // the second page, which sits above it, finishes.
        assertTrue(second.call("popTo", """{"urlPattern":"/first","data":{"from":"second"}}""", "p2").contains("\"error\":0"))
        assertTrue(second.isFinishing)
        // Stopping and resuming the first page is what delivers pageResume, carrying popTo's data.
        first.pause().stop().restart().start().resume()
        Drive.idle()
        val resumed = shadowOf(first.get().webView() as WebView).lastEvaluatedJavascript
        assertTrue(resumed, resumed.contains("pageResume") && resumed.contains("\"from\":\"second\""))
    }

    @Test
    fun backAsksAnInterceptingPageWhichMayPreventIt() {
        // interceptBack=true in webviewOptions makes the back button ask the page before leaving.
        val page = page("https://app.example/chat?webviewOptions=" + Uri.encode("interceptBack=true"))
        // The lambda presses back, reads the reqId from the page's "back" request, and answers it
        // with a RESPONSE carrying params.
        val answerBack = { params: String ->
            page.onBackPressed()
            Drive.idle()
            val ask = page.lastJs
            assertTrue(ask, ask.contains("\"func\":\"back\""))
            val reqId = Regex("\"reqId\":\"([^\"]+)\"").find(ask)!!.groupValues[1]
            page.jsBridge().send("""{"msgType":"RESPONSE","func":"back","reqId":"$reqId","params":$params}""")
            Drive.idle()
        }
        // prevent:true keeps the page open; an empty answer lets it finish.
        answerBack("""{"prevent":true}""")
        assertFalse(page.isFinishing)
        answerBack("{}")
        assertTrue(page.isFinishing)
    }

    @Test
    fun appLinksLeaveTheWebViewAndAnSslErrorOnThePageShowsTheErrorPageWhoseRetryReloads() {
        val page = page()
        val webView = page.webView() as WebView
        val client = shadowOf(webView).webViewClient
        // A tel: link leaves the WebView: the client returns true and starts an outside activity,
        // while an https link stays in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"))
        assertEquals("tel:123", shadowOf(Drive.app).nextStartedActivity.dataString)
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://app.example/next"))

        // An SSL error on the page's own URL, query included, puts the page into its error state.
        client.onReceivedSslError(webView, null, android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, null as android.net.http.SslCertificate?, "https://app.example/chat?x=1"))
        assertTrue(page.isPageError())
        Drive.click(page.containerErrorPage()!!.errorPageRefreshView()!!)
        // The error page's retry reloads the WebView exactly once.
        assertEquals(1, shadowOf(webView).reloadInvocations)
    }

    @Test
    fun cropImageCropsThroughUCropAndAnswersTheCroppedFile() {
        val page = page()
        // cropImage without src is answered with 500.
        assertTrue(page.call("cropImage", "{}", "c1").contains("\"error\":500"))
        val photo = java.io.File(page.cacheDir, "photo.jpg").apply { writeText("jpg") }
        // cropScale "3:4" becomes the crop's aspect ratio, x over y = 0.75.
        page.ask("cropImage", """{"src":"${photo.path}","cropScale":"3:4"}""", "c2")
        val crop = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(com.yalantis.ucrop.UCropActivity::class.java.name, crop.component!!.className)
        assertEquals(Uri.fromFile(photo), crop.getParcelableExtra<Uri>(com.yalantis.ucrop.UCrop.EXTRA_INPUT_URI))
        assertEquals(0.75f, crop.getFloatExtra(com.yalantis.ucrop.UCrop.EXTRA_ASPECT_RATIO_X, 0f) / crop.getFloatExtra(com.yalantis.ucrop.UCrop.EXTRA_ASPECT_RATIO_Y, 0f))
        val cropped = crop.getParcelableExtra<Uri>(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI)!!
        // An OK result carrying the output URI is answered with that file's path as tempFilePath.
        shadowOf(page).receiveResult(crop, android.app.Activity.RESULT_OK, android.content.Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, cropped))
        Drive.idle()
        val answer = page.lastJs
        assertTrue(answer, answer.contains("\"reqId\":\"c2\"") && answer.contains("\"tempFilePath\":\"${cropped.path}\""))
    }

    @Test
    fun chooseImageOffersItsSourcesAndAnswersThePickedFiles() {
        val page = page()
        // A count of 0 is refused with 400.
        assertTrue(page.call("chooseImage", """{"count":0,"sourceType":["album"]}""", "i1").contains("\"error\":400"))
        page.ask("chooseImage", """{"count":1,"sourceType":["album","camera"]}""", "i2")
        // With two sources a chooser dialog is shown; cancelling it answers an empty tempFiles
        // list.
        ShadowDialog.getLatestDialog().cancel()
        Drive.idle()
        val cancelled = page.lastJs
        assertTrue(cancelled, cancelled.contains("\"reqId\":\"i2\"") && cancelled.contains("\"tempFiles\":[]"))

        page.ask("chooseImage", """{"count":2,"sourceType":["album"]}""", "i3")
        // With the album as the only source, the picker activity starts straight away.
        assertTrue(shadowOf(Drive.app).nextStartedActivity.component!!.className.startsWith("com.luck.picture.lib"))
        // the picker's part: the user picks one image
        val picked = com.luck.picture.lib.entity.LocalMedia().apply { realPath = "/sdcard/a.png"; size = 12; width = 3; height = 4 }
        // Stands in for the user picking one image through the picker's result listener.
        com.luck.picture.lib.config.SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(picked))
        Drive.idle()
        val answer = page.lastJs
        assertTrue(answer, answer.contains("\"reqId\":\"i3\"") && answer.contains("\"path\":\"/sdcard/a.png\""))
    }

    @Test
    fun pullDownRefreshIsSwitchedStartedAndStoppedByThePageAndAskedOfIt() {
        val page = page()
        val refresh = page.containerSRL()!!
        val webView = page.webView() as WebView
        // While disabled, the refresh layout is off. startPullDownRefresh still sends
        // pullDownRefresh to the page but doesn't enter the refreshing state.
        page.call("disablePullDownRefresh", "{}", "p1")
        Drive.idle()
        assertFalse(refresh.isEnabled)
        page.call("startPullDownRefresh", "{}", "p2")
        Drive.idle(500)
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("\"func\":\"pullDownRefresh\""))
        assertEquals(com.scwang.smart.refresh.layout.constant.RefreshState.None, refresh.state)

        page.call("enablePullDownRefresh", "{}", "p3")
        // Once enabled, a start reaches Refreshing, and a stop returns the layout to None.
        page.call("startPullDownRefresh", "{}", "p4")
        Drive.idle(1000)
        assertEquals(com.scwang.smart.refresh.layout.constant.RefreshState.Refreshing, refresh.state)
        page.call("stopPullDownRefresh", "{}", "p5")
        Drive.idle(2000)
        assertEquals(com.scwang.smart.refresh.layout.constant.RefreshState.None, refresh.state)
    }

    @Test
    fun actionSheetAnswersTheTappedItem() {
        val page = page()
        // An empty itemList is refused with 400.
        assertTrue(page.call("showActionSheet", """{"itemList":[]}""", "a1").contains("\"error\":400"))
        page.ask("showActionSheet", """{"itemList":["Copy","Share","Delete"]}""", "a2")
        val rows = (ShadowDialog.getLatestDialog() as com.yy.android.lib.context.view.dialog.BaseActionSheetDialog).rootView
            .findViewById<android.widget.LinearLayout>(com.yy.android.lib.context.view.R.id.actionSheetContainer)
        // Tapping "Share" answers tapIndex 1, the item's zero-based position in itemList.
        Drive.click((0 until rows.childCount).map { rows.getChildAt(it) }.first { (it as? android.widget.TextView)?.text == "Share" })
        val answer = page.lastJs
        assertTrue(answer, answer.contains("\"reqId\":\"a2\"") && answer.contains("\"tapIndex\":1"))
        page.ask("showActionSheet", """{"itemList":["Copy"]}""", "a3")
        // Cancelling the sheet answers cancel:true.
        ShadowDialog.getLatestDialog().cancel()
        Drive.idle()
        assertTrue(page.lastJs, page.lastJs.contains("\"reqId\":\"a3\"") && page.lastJs.contains("\"cancel\":true"))
    }

    @Test
    fun pageItemsShowThatPagesNavIconsWhoseTapsReachThePageAndTheVoiceCall() {
        val first = page("https://app.example/a")
        UrdUriRequest(first, "https://app.example/bot").start()
        val second = Drive.next<InfiniteWebAppActivity>()!!
        // The phone icon shows the voice-call view and "more" shows the more view. Items are per
        // page, so the first page's more view stays GONE.
        second.call("setPageItems", """{"rightItems":[{"func":"onPhoneCellClick","icon":"phone"},{"func":"onChatMoreClick","icon":"more"}]}""", "s1")
        Drive.idle()
        val voiceCall = second.containerNavBar()!!.navBarVoiceCallView()!!
        val more = second.containerNavBar()!!.navBarMoreView()!!
        assertEquals(android.view.View.VISIBLE, voiceCall.visibility)
        assertEquals(android.view.View.VISIBLE, more.visibility)
        assertEquals(android.view.View.GONE, first.containerNavBar()!!.navBarMoreView()!!.visibility)
        Drive.click(more)
        // Tapping an item sends its func to the page.
        assertTrue(second.lastJs, second.lastJs.contains("\"func\":\"onChatMoreClick\""))
        Drive.click(voiceCall)
        val call = shadowOf(Drive.app).nextStartedActivity
        // The voice call starts with the page's own URL as bot_url.
        assertEquals("com.chat.qsai.business.main.VoiceCall", call.action)
        assertEquals("https://app.example/bot", call.getStringExtra("bot_url"))
    }

    @Test
    fun thePagesBackLeavesItAsTheBackButtonDoes() {
        val page = page()
        // The page's back func is answered with 0 and finishes the page.
        assertTrue(page.call("back", "{}", "b1").contains("\"error\":0"))
        Drive.idle()
        assertTrue(page.isFinishing)
    }

    @Test
    fun openBrowserWebviewOpensAnOutsidePageAndSetPageItemsAnswers() {
        val page = page()
        // An empty url is refused with 400. A real one opens another web page activity flagged
        // _outUrl that loads it.
        assertTrue(page.call("openBrowserWebview", """{"url":""}""", "o1").contains("\"error\":400"))
        page.call("openBrowserWebview", """{"url":"https://news.example/b"}""", "o2")
        val outside = Drive.next<InfiniteWebAppActivity>()!!
        assertTrue(outside.webAppLauncherParams()!!._outUrl)
        assertEquals("https://news.example/b", shadowOf(outside.webView() as WebView).lastLoadedUrl)
        assertTrue(page.call("setPageItems", """{"rightItems":[{"func":"onChatMoreClick","icon":"more"}]}""", "s1").contains("\"error\":0"))
        assertTrue(page.call("setPageItems", """{"rightItems":[]}""", "s2").contains("\"error\":0"))
        // setPageItems accepts a list, even an empty one, but refuses "null" with 400.
        assertTrue(page.call("setPageItems", "null", "s3").contains("\"error\":400"))
    }

    @Test
    fun authorizeSettingReportsGrantsAndOpensTheAppsNotificationSettings() {
        val page = page()
        // Camera and location are granted but the microphone isn't, which is reported as "not
        // determined".
        shadowOf(Drive.app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION)
        val granted = page.call("getAppAuthorizeSetting", "{}", "g1")
        assertTrue(granted, granted.contains("\"cameraAuthorized\":\"authorized\"") && granted.contains("\"microphoneAuthorized\":\"not determined\"") &&
            granted.contains("\"locationReducedAccuracy\":false"))
        // a page asking for the location is not granted it
        var allowed: Boolean? = null
        // The page's geolocation prompt is answered with allow=false.
        shadowOf(page.webView() as WebView).webChromeClient!!.onGeolocationPermissionsShowPrompt("https://app.example") { _, allow, _ -> allowed = allow }
        assertEquals(false, allowed)
        page.call("openAppAuthorizeSetting", "{}", "g2")
        Drive.idle()
        val settings = shadowOf(Drive.app).nextStartedActivity
        // openAppAuthorizeSetting opens the notification settings page for this package.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        assertEquals(Drive.app.packageName, settings.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }

    @Test
    fun launchParamsStyleTheContainerAndBackWalksThePagesHistory() {
        // These webviewOptions show the nav bar with title "Hi" in white text and hide the status
        // bar view. backBehavior=back makes the back button walk the WebView's history.
        val page = page("https://app.example/chat?webviewOptions=" +
            Uri.encode("navigationStyle=default&navigationBarTextStyle=white&title=Hi&backBehavior=back"))
        val nav = page.containerNavBar()!!
        assertEquals(android.view.View.VISIBLE, (nav as android.view.View).visibility)
        assertEquals("Hi", nav.navBarTitleView()!!.text.toString())
        assertEquals(android.graphics.Color.WHITE, nav.navBarTitleView()!!.currentTextColor)
        assertEquals(android.view.View.GONE, page.containerStatusBar()!!.visibility)
        val webView = page.webView() as WebView
        shadowOf(webView).setCanGoBack(true)
        page.onBackPressed()
        // When the WebView can go back, back calls goBack once and keeps the page open.
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(page.isFinishing)
    }

    @Test
    fun fileChooserOpensThePickerAndAnswersThePageWithItsResult() {
        val page = page()
        val webView = page.webView() as WebView
        val answers = mutableListOf<Array<Uri>?>()
        val params = object : android.webkit.WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        // The chooser returns true and starts GET_CONTENT for a result. The page isn't answered
        // until that result comes.
        assertTrue(shadowOf(webView).webChromeClient.onShowFileChooser(webView, { answers += it }, params))
        val picker = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, picker.action)
        assertTrue(answers.isEmpty())
        // the result is parsed by the WebView provider, which this host lacks: the page is answered once
        shadowOf(page).receiveResult(picker, android.app.Activity.RESULT_OK, android.content.Intent().setData(Uri.parse("content://media/1")))
        assertEquals(1, answers.size)
    }

    @Test
    fun fullScreenVideoCoversThePageAndBackLeavesItFirst() {
        val page = page()
        val webView = page.webView() as WebView
        val video = android.view.View(page)
        var hidden = 0
        // Showing the custom view attaches it and sets FLAG_FULLSCREEN on the window.
        shadowOf(webView).webChromeClient.onShowCustomView(video) { hidden++ }
        assertTrue(video.isAttachedToWindow)
        assertTrue(page.window.attributes.flags and android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        page.onBackPressed()
        // Back first hides the video, calling its callback once, instead of finishing the page.
        assertEquals(1, hidden)
        assertFalse(video.isAttachedToWindow)
        assertFalse(page.isFinishing)
    }

    @Test
    fun tracedPageviewGivesThePageItsIdWhichTheAppReportsOnGoingToTheBackground() {
        val page = page()
        assertTrue(page.call("trace", """{"event_type":"pageview","mid":"chat.1"}""").contains("\"error\":0"))
        // A pageview trace with a mid makes that mid the page's id. This is waited for rather than
        // asserted at once.
        Drive.waitFor { page.getPageId() == "chat.1" }
        // the user leaves the app, each of its activities stopping, and comes back (pages of later
        // tests in this JVM share EventBus with these activities, which must not stay stopped)
        val activities = AppContext.lifecycle().activities
        activities.forEach { InstrumentationRegistry.getInstrumentation().callActivityOnStop(it) }
        activities.forEach { InstrumentationRegistry.getInstrumentation().callActivityOnStart(it) }
        // writes are batched: a log 3 s after the last write flushes what waits in the buffer
        Thread.sleep(3100)
        YYTracker.instance.trace("pageview", "app.home")
        // Polls the stored, not yet uploaded logs for an enter_background entry whose content
        // names the page id; at most 50 are read.
        Drive.waitFor { Drive.trackerDb { it.queryUnUploadLogs(50) }.any { it.extra1 == "enter_background" && it.content!!.contains("chat.1") } }
    }

    @Test
    fun aPageViewedAgainCarriesTheMidAndUrlOfThePageViewedBefore() {
        val first = page("https://app.example/a")
        first.call("trace", """{"event_type":"pageview","mid":"a.1"}""", "t1")
        // Waits until the first page has recorded its pageview before the next page opens.
        Drive.waitFor { first.getTraceInfo()!!.isNewPage == false }
        UrdUriRequest(first, "https://app.example/b").start()
        val second = Drive.next<InfiniteWebAppActivity>()!!
        second.call("trace", """{"event_type":"pageview","mid":"b.1"}""", "t2")
        Drive.waitFor { second.getTraceInfo()!!.isNewPage == false }
        // Viewing the first page again should log the second page's mid as backfr.
        first.call("trace", """{"event_type":"pageview","mid":"a.1"}""", "t3")
        Thread.sleep(3100)
        YYTracker.instance.trace("pageview", "app.home")
        val stored = { Drive.trackerDb { it.queryUnUploadLogs(50) }.mapNotNull { it.content } }
        Drive.waitFor { stored().any { Regex("\"backfr\":\"[^\"]*b\\.1\"").containsMatchIn(it) } }
        // Takes the first log with a non-empty backfr. It must name the earlier mid and carry the
        // second page's URL percent-encoded as backurl.
        val back = stored().first { it.contains("backfr\":\"") && !it.contains("backfr\":\"\"") }
        assertTrue(back, back.contains("a.1") && back.contains("\"backurl\":\"https%3A%2F%2Fapp.example%2Fb"))
    }

    @Test
    fun toastShowsThePagesTitle() {
        val page = page()
        page.ask("showToast", """{"title":"Saved"}""", "t1")
        // showToast shows its title as the latest toast.
        assertEquals("Saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cacheKeepsPerPageDataAndUiFuncsChangeTheNavBar() {
        val page = page("https://app.example/chat?webviewOptions=" + Uri.encode("navigationStyle=custom"))
        page.call("setCache", """{"key":"c","data":"cached"}""")
        assertTrue(page.call("getCache", """{"key":"c"}""", "c2").contains("\"data\":\"cached\""))
        // setCache without a key is answered with 500, unlike getStorage's 400.
        assertTrue(page.call("setCache", "{}", "c3").contains("\"error\":500"))
        assertTrue(page.call("getCacheInfo", "{}", "c6").contains("\"c\""))
        page.call("removeCache", """{"key":"c"}""", "c4")
        // After removeCache, getCache no longer returns the stored value.
        assertTrue(page.call("getCache", """{"key":"c"}""", "c5").let { !it.contains("cached") })

        page.call("setNavigationBarTitle", """{"title":"Chat"}""", "u1")
        val title = page.findViewById<android.widget.TextView>(com.yy.android.webapp.R.id.mxHybridNavBarTitle)
        assertEquals("Chat", title.text.toString())
        val decor = page.window.decorView
        // Presets fullscreen and a light status bar. A white frontColor should clear only the
        // light flag and leave fullscreen set.
        decor.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_FULLSCREEN or android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        page.call("setNavigationBarColor", """{"frontColor":"#ffffff","backgroundColor":"#ff0000"}""", "u2")
        Drive.idle()
        assertEquals(android.graphics.Color.WHITE, title.currentTextColor)
        assertEquals(android.view.View.SYSTEM_UI_FLAG_FULLSCREEN, decor.systemUiVisibility)
        assertEquals(android.view.View.VISIBLE, page.containerSafeBackView()!!.visibility)
        // hideNavigationBar hides the safe back view that the color change had shown.
        page.call("hideNavigationBar", "{}", "u3")
        Drive.idle()
        assertEquals(android.view.View.GONE, page.containerSafeBackView()!!.visibility)
    }
}
