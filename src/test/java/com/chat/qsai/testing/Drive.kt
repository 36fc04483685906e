package com.chat.qsai.testing

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.chat.qsai.business.main.view.MainActivity
import com.chat.qsai.business.main.view.SplashActivity
import com.chat.qsai.foundation.base.InfiniteApplication
import com.chat.qsai.foundation.util.Pref
import com.yy.android.library.kit.util.FastClickJudge
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.yytracker.io.TrackSchedulers
import com.yy.android.yytracker.io.produce.db.TrackerDB
import com.yy.android.yytracker.io.produce.db.TrackerLogDao
import io.reactivex.Single
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The host's part in tests: start activities the app asks for, run the main looper, and play a
 * page's part at the JS bridge.
 */
object Drive {

    val app get() = RuntimeEnvironment.getApplication()

    fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /** Runs the main looper until condition holds, for ten seconds or the given ones at most, and asserts it. */
    fun waitFor(seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition() && System.currentTimeMillis() < end) {
            idle(100)
            Thread.sleep(50)
        }
        assertTrue(condition())
    }

    /** Runs query on the tracker's database thread, where the tracker itself reads and writes. */
    fun <T : Any> trackerDb(query: (TrackerLogDao) -> T): T =
        Single.fromCallable { query(TrackerDB.getInstance().logDao()) }.subscribeOn(TrackSchedulers.db()).blockingGet()

    fun <T : Activity> start(intent: Intent): T {
        val clazz = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        @Suppress("UNCHECKED_CAST")
        return (Robolectric.buildActivity(clazz, intent).setup().get() as T).also { idle(50) }
    }

    /**
     * A user's tap, long after the last one: the app drops taps that come too fast, and the test
     * clock starts anew for each test while FastClickJudge keeps the last tap's time.
     */
    fun click(view: android.view.View) {
        (FastClickJudge::class.java.getDeclaredField("lastClicks").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        view.performClick()
        idle()
    }

    /** Starts the activity the app asked for last, or returns null. */
    fun <T : Activity> next(): T? = shadowOf(app).nextStartedActivity?.let { start(it) }

    fun launcherIntent(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /** A user who accepted the protocol and allowed notifications opens the app and waits for Main. */
    fun launchToMain(intent: Intent = launcherIntent()): MainActivity {
        (app as InfiniteApplication).userProtocol = true
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        Pref.getNonUser().putBooleanValue("__app_new_user_guided", true)
        start<SplashActivity>(intent)
        idle(2000)
        return next()!!
    }

    /** The page calls func through the bridge; returns what native evaluates in the page next. */
    fun call(bridge: YYJSBridge, func: String, params: String = "{}", reqId: String = "r1"): String? {
        val webView = bridge.webView as WebView
        val before = shadowOf(webView).lastEvaluatedJavascript
        bridge.send("""{"msgType":"REQUEST","func":"$func","reqId":"$reqId","params":$params}""")
        val end = System.currentTimeMillis() + 5000
        do {
            idle(100)
            shadowOf(webView).lastEvaluatedJavascript.takeIf { it != before }?.let { return it }
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        return null
    }
}
