/*
 * Drives each developer-menu kit from the main screen under Robolectric and checks the app state
 * it changes. Every test reaches the main activity through Drive.launchToMain, calls a kit's
 * onClickWithReturn with that activity, then takes the screen it started with Drive.next and works
 * its views by id. Results are read from shared state rather than from the screen alone:
 * AppManager's host and web-app env, the platform CookieManager, the non-user Pref store, the
 * global web-app config, the JS bridge's status answer and the intents recorded by the application
 * shadow.
 */
package com.chat.qsai

import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.chat.qsai.foundation.R
import com.chat.qsai.foundation.config.AppManager
import com.chat.qsai.foundation.dev.BookTestKit
import com.chat.qsai.foundation.dev.CookiesKit
import com.chat.qsai.foundation.dev.DevBookTestActivity
import com.chat.qsai.foundation.dev.DevCookieActivity
import com.chat.qsai.foundation.dev.DevHostActivity
import com.chat.qsai.foundation.dev.DevOthersActivity
import com.chat.qsai.foundation.dev.EnvSwitchKit
import com.chat.qsai.foundation.dev.OthersKit
import com.chat.qsai.foundation.dev.WebAppKit
import com.chat.qsai.foundation.urd.Routes
import com.chat.qsai.foundation.util.Pref
import com.chat.qsai.testing.Drive
import com.yy.android.webapp.YYWebApp
import com.yy.android.webapp.container.YYHybridLaunchParams
import com.yy.android.webapp.exp.debugpanel.YYWebAppDebugPanelActivity
import com.yy.android.webapp.exp.debugpanel.scanhistory.MXWADPScanHistory
import com.yy.android.webapp.exp.debugpanel.scanhistory.MXWADPScanHistoryActivity
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.yywebview.webview.YYWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DevKitsTest {

    @Test
    fun envSwitchSavesACustomHostAndRefusesABadOne() {
        val main = Drive.launchToMain()
        // The kit only starts the host screen, and Drive.next returns that started activity; the
        // !! fails the test at once if no screen was started.
        EnvSwitchKit().onClickWithReturn(main)
        var host = Drive.next<DevHostActivity>()!!
        // Choosing staging with a malformed custom value and saving must leave the host as it was,
        // so the assertion expects the production host to still be set.
        Drive.click(host.findViewById<RadioButton>(R.id.envStaging))
        host.findViewById<EditText>(R.id.etCustom).setText("not a host")
        Drive.click(host.findViewById(R.id.btnSave))
        assertEquals(AppManager.PRODUCTION_HOST, AppManager.getHost())

        // A well-formed URL with a scheme and port is stored as typed, and the staging choice made
        // earlier still sets the web-app env to "staging".
        host.findViewById<EditText>(R.id.etCustom).setText("http://127.0.0.1:8080")
        Drive.click(host.findViewById(R.id.btnSave))
        assertEquals("http://127.0.0.1:8080", AppManager.getHost())
        assertEquals("staging", AppManager.getWebAppEnv())

        // Reopening the screen builds the history group afresh; the saved host being child 0 shows
        // the latest saved host is listed first.
        EnvSwitchKit().onClickWithReturn(main)
        host = Drive.next()!!
        val history = host.findViewById<RadioGroup>(R.id.rgHostsHistory)
        assertEquals("http://127.0.0.1:8080", (history.getChildAt(0) as RadioButton).text)
    }

    @Test
    fun cookiesScreenAddsListsAndDeletesOnTheAppHost() {
        val main = Drive.launchToMain()
        CookiesKit().onClickWithReturn(main)
        val screen = Drive.next<DevCookieActivity>()!!
        screen.findViewById<EditText>(R.id.putKey).setText("kk")
        // a padded base64 value keeps its "="
        screen.findViewById<EditText>(R.id.putValue).setText("dnY=")
        Drive.click(screen.findViewById(R.id.putBtn))
        // The cookie is written for AppManager.getHost(), so reading it back for that host must
        // yield the exact pair with the trailing "=" intact.
        assertTrue(CookieManager.getInstance().getCookie(AppManager.getHost()).contains("kk=dnY="))
        val rows = screen.findViewById<ViewGroup>(R.id.cookieContainer)
        // Each row in cookieContainer is a ViewGroup whose first child is the TextView showing the
        // cookie, and the check scans every row for one starting with the key.
        assertTrue((0 until rows.childCount).any { ((rows.getChildAt(it) as ViewGroup).getChildAt(0) as TextView).text.startsWith("kk") })

        screen.findViewById<EditText>(R.id.delKey).setText("kk")
        Drive.click(screen.findViewById(R.id.delBtn))
        // getCookie can return null once no cookies remain for the host, so the safe call and
        // elvis treat null as the key being gone.
        assertFalse(CookieManager.getInstance().getCookie(AppManager.getHost())?.contains("kk=dnY=") ?: false)
    }

    @Test
    fun othersScreenSwitchesVConsoleResetsGuidesAndForcesKunkka() {
        val main = Drive.launchToMain()
        OthersKit().onClickWithReturn(main)
        val screen = Drive.next<DevOthersActivity>()!!
        val vConsole = screen.findViewById<SwitchCompat>(R.id.view1111)
        // Idling first lets work the screen posted run before the switch is clicked.
        Drive.idle(100)
        // Two clicks turn the switch one way and back, and after each one the global vConsole flag
        // must equal the switch state, so both directions are covered.
        for (i in 0..1) {
            Drive.click(vConsole)
            assertEquals(vConsole.isChecked, YYWebApp.globalWebAppConfig.vConsole)
        }
        // Reading with a default of true means the assertion passes only if the reset actually
        // wrote false for the guided flag.
        Drive.click(screen.findViewById(R.id.view112))
        assertFalse(Pref.getNonUser().getBooleanValue("__app_new_user_guided", true))

        // The effect of this switch is observed through the bridge's ia_app_status answer rather
        // than on the screen.
        Drive.click(screen.findViewById<SwitchCompat>(R.id.view3111))
        // The bridge is initialised on a WebView, so a 1x1 one is attached to the main activity
        // first.
        val webView = YYWebView(main)
        main.addContentView(webView, ViewGroup.LayoutParams(1, 1))
        val bridge = YYJSBridge().apply { init(webView) }
        val answer = Drive.call(bridge, "ia_app_status")!!
        // One status answer must report both kunkka as true and new_user_guided as false, tying
        // this switch and the earlier guide reset together.
        assertTrue(answer, answer.contains("\"kunkka\":true") && answer.contains("\"new_user_guided\":false"))
    }

    @Test
    fun webAppPanelOpensAUrlAndItsHistoryNewestFirst() {
        val main = Drive.launchToMain()
        WebAppKit().onClickWithReturn(main)
        val panel = Drive.next<YYWebAppDebugPanelActivity>()!!
        // One URL is put in the scan history directly, before the panel opens a second one, so the
        // history holds two entries in known order.
        MXWADPScanHistory.addInHistory("https://a.example/1")
        panel.findViewById<EditText>(com.yy.android.webapp.exp.debugpanel.R.id.mxHybridDebugUrl).setText("https://a.example/2")
        Drive.click(panel.findViewById(com.yy.android.webapp.exp.debugpanel.R.id.mxHybridDebugOpen))
        // Opening the typed URL starts an activity whose launchParams extra carries that URL, read
        // from the application shadow's recorded intent.
        assertEquals("https://a.example/2", shadowOf(Drive.app).nextStartedActivity.getParcelableExtra<YYHybridLaunchParams>("launchParams")!!.url)

        Drive.click(panel.findViewById(com.yy.android.webapp.exp.debugpanel.R.id.mxHybridDebugHistory))
        val history = Drive.next<MXWADPScanHistoryActivity>()!!
        val list = history.findViewById<RecyclerView>(com.yy.android.webapp.exp.debugpanel.R.id.mxHybridScanHistory)
        // The list is measured and laid out at a fixed 320x480 so that view holders exist for
        // findViewHolderForAdapterPosition to return.
        list.measure(0, 0); list.layout(0, 0, 320, 480)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        // Position 0 holds the URL opened last, not the one added first, which is how the
        // newest-first order is checked.
        assertEquals("https://a.example/2", first.text.toString())
        // Tapping a history row opens that URL again through the same launchParams extra.
        Drive.click(first)
        assertEquals("https://a.example/2", shadowOf(Drive.app).nextStartedActivity.getParcelableExtra<YYHybridLaunchParams>("launchParams")!!.url)
    }

    @Test
    fun bookTestKitAndScreenSwitchTheBookTabPath() {
        // from a test host: the switch in moves to the production host, which keeps the path
        Drive.app.getSharedPreferences("app_manager", android.content.Context.MODE_PRIVATE).edit().putString("host", "https://test.app.example/").commit()
        val main = Drive.launchToMain()
        // The book route starts on TAB_PATH_OUT and each kit click flips it between IN and OUT, so
        // two clicks bring it back.
        assertTrue(Routes.BlockBox.book().endsWith(DevBookTestActivity.TAB_PATH_OUT))
        BookTestKit().onClickWithReturn(main)
        assertTrue(Routes.BlockBox.book().endsWith(DevBookTestActivity.TAB_PATH_IN))
        BookTestKit().onClickWithReturn(main)
        assertTrue(Routes.BlockBox.book().endsWith(DevBookTestActivity.TAB_PATH_OUT))

        // The screen is started directly with an explicit intent rather than through the kit.
        val screen = Drive.start<DevBookTestActivity>(android.content.Intent(main, DevBookTestActivity::class.java))
        // A path without a leading "/" is refused and the route stays on TAB_PATH_OUT, while "/x"
        // becomes the new suffix.
        screen.findViewById<EditText>(R.id.etTestPath).setText("no-slash")
        Drive.click(screen.findViewById(R.id.pathSwitch))
        assertTrue(Routes.BlockBox.book().endsWith(DevBookTestActivity.TAB_PATH_OUT))
        screen.findViewById<EditText>(R.id.etTestPath).setText("/x")
        Drive.click(screen.findViewById(R.id.pathSwitch))
        assertTrue(Routes.BlockBox.book().endsWith("/x"))
    }
}
