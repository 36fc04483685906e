/*
 * Exercises YYTracker under Robolectric through its shared instance and its log database, which
 * Drive reads for the assertions. Recorder is a module that keeps every batch it is asked to
 * upload and reports it uploaded. The tests produce or trace logs, then poll with Drive.waitFor
 * until the upload, the stored rows or a deletion shows up. Others check how settings are clamped
 * and open the tracker kit's dev screen, its floating log window and its database panel.
 */
package com.yy.android.yytracker

import com.yy.android.yytracker.io.produce.db.TrackerLog
import com.yy.android.yytracker.module.YYTrackModule
import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.chat.qsai.foundation.dev.DevTrackerActivity
import com.chat.qsai.foundation.dev.YYTrackerKit
import com.chat.qsai.testing.Drive
import com.yy.android.yytracker.debugpanel.TrackerDBDebugPanelActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class TrackerTest {

    object Recorder : YYTrackModule() {
        /**
         * A copy-on-write list, so the polling test can read it while uploads append from another
         * thread.
         */
        val batches = CopyOnWriteArrayList<List<String?>>()
        override fun moduleName() = "recorder"
        override fun uploadLogs(logs: ArrayList<TrackerLog>, callback: YYTrackUploadCallback?) {
            batches.add(logs.map { it.content })
            // Every log of the batch is handed back with true, which the later check sees as rows
            // marked uploaded.
            callback?.onResult(true, logs)
        }
    }

    /** A stored log, then the tracker kit's dev screen. */
    private fun devScreenWithAStoredLog(): DevTrackerActivity {
        YYTracker.instance.registerModule("recorder", Recorder)
        Recorder.produceLogs("""{"y":1}""", null, uploadImmediately = true, mustWriteDateBase = true)
        // The dev screen is opened only once at least one row is in the database, so it has
        // something to count.
        Drive.waitFor { Drive.trackerDb { it.allLogsNum() } > 0 }
        YYTrackerKit().onClickWithReturn(org.robolectric.Robolectric.buildActivity(Activity::class.java).setup().get())
        return Drive.next()!!
    }

    @Test
    fun mustWriteLogIsStoredUploadedByItsModuleAndMarked() {
        YYTracker.instance.registerModule("recorder", Recorder)
        // With both uploadImmediately and mustWriteDateBase set, the test expects one upload batch
        // holding just this content and a stored row for module recorder.
        Recorder.produceLogs("""{"x":1}""", arrayListOf("tag"), uploadImmediately = true, mustWriteDateBase = true)
        Drive.waitFor { Recorder.batches.isNotEmpty() }
        assertEquals(listOf("""{"x":1}"""), Recorder.batches[0])
        // Polls the log table with raw SQL until some recorder row has uploaded set.
        Drive.waitFor { Drive.trackerDb { it.queryByCustomSQL(androidx.sqlite.db.SimpleSQLiteQuery("select * from log where module = 'recorder'")) }.any { it.uploaded } }
    }

    @Test
    fun tracedEventOfAReleaseBuildIsStoredForUpload() {
        YYTracker.instance.trace("click", "app.home.1", mapOf("k" to "v"))
        // writes are batched: a log 3 s after the last write flushes what waits in the buffer
        Thread.sleep(3100)
        // This pageview only triggers the flush; the assertions read the click, stored under
        // module v2 with its event type in extra1.
        YYTracker.instance.trace("pageview", "app.home")
        Drive.waitFor { Drive.trackerDb { it.queryUnUploadLogs(50) }.any { it.module == "v2" } }
        val log = Drive.trackerDb { it.queryUnUploadLogs(50) }.first { it.module == "v2" }
        assertTrue(log.content!!, log.content!!.contains("\"event_type\":\"click\"") && log.content!!.contains("app.home.1\""))
        assertEquals("click", log.extra1)
    }

    @Test
    fun channelIdsSendThirdPartyPayloadsOutAndKeepTheEventOnlyWithChannel0() {
        val logged = CopyOnWriteArrayList<String>()
        // Replaces the logger on the shared config so every line the tracker logs is collected for
        // the count at the end.
        YYTracker.instance.config().logger = object : ITrackerLogger {
            override fun log(content: String) { logged += content }
            override fun logError(content: String, e: Throwable?) {}
        }
        val umeng = listOf("evt", mapOf("k" to "v"))
        // With channel_ids "21" alone the event must not be stored, while "0,21" below keeps it;
        // either way the umeng payload goes out, hence the two hand-overs counted at the end.
        YYTracker.instance.trace("click", "fan.only", mapOf("channel_ids" to "21", "umeng" to umeng))
        YYTracker.instance.trace("click", "fan.kept", mapOf("channel_ids" to "0,21", "umeng" to umeng, "k" to "v"))
        Thread.sleep(3100)
        YYTracker.instance.trace("pageview", "app.home")
        val stored = { Drive.trackerDb { it.queryUnUploadLogs(50) }.mapNotNull { it.content } }
        Drive.waitFor { stored().any { it.contains("fan.kept") } }
        val kept = stored().first { it.contains("fan.kept") }
        // The stored copy loses the umeng and channel_ids keys while other parameters such as k
        // stay.
        assertTrue(kept, !kept.contains("umeng") && !kept.contains("channel_ids") && kept.contains("\"k\":\"v\""))
        assertTrue(stored().none { it.contains("fan.only") })
        // the Umeng channel's payloads were handed to Umeng's analytics (ThirdSdk logs each hand-over)
        assertEquals(2, logged.count { it.startsWith("logEventThirdUmeng, key = evt") })
    }

    @Test
    fun uploadSettingsAreClampedAndLogsPastTheirRetentionAreDeleted() {
        // Asks for 50 logs per upload every 1000 ms; the reads below expect 10 and 3000 ms, so the
        // size is lowered and the interval raised.
        YYTracker.instance.init(Drive.app, YYTrackerConfig().apply { uploadListSize = 50; uploadIntervalInMillis = 1000 })
        assertEquals(10, YYTracker.instance.config().uploadListSize)
        assertEquals(3000L, YYTracker.instance.config().uploadIntervalInMillis)
        // 24 * 60 * 60 * 1000 = 86,400,000 ms.
        val day = 24 * 60 * 60 * 1000L
        // Inserts rows aged three days and one day, with ids "age-259200000" and "age-86400000".
        Drive.trackerDb { it.insertLog(listOf(3 * day, day).map { age -> TrackerLog().apply { id = "age-$age"; module = "recorder"; content = "{}"; createTime = System.currentTimeMillis() - age } }) }
        com.yy.android.yytracker.io.produce.DeleteAgesStrategy().run()
        // Only "age-86400000" may be left, so the deletion removes a three-day-old log but keeps a
        // one-day-old one.
        Drive.waitFor { Drive.trackerDb { it.queryLogById("age-%") }.map { it.id } == listOf("age-$day") }
    }

    @Test
    fun devScreenCountsTheRowsAndItsLogWindowShowsLiveLogsOnceOverlaysAreAllowed() {
        val dev = devScreenWithAStoredLog()
        // The first text view of the dev screen must show the current row count.
        Drive.waitFor { dev.findViewById<android.widget.TextView>(com.chat.qsai.foundation.R.id.view0).text.contains("${Drive.trackerDb { it.allLogsNum() }}") }

        Drive.click(dev.findViewById(com.chat.qsai.foundation.R.id.view1))
        // Without overlay permission the click opens the overlay-permission settings screen
        // instead of the log window.
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, org.robolectric.Shadows.shadowOf(Drive.app).nextStartedActivity.action)
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true)
        Drive.click(dev.findViewById(com.chat.qsai.foundation.R.id.view1))
        val windows = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(Drive.app.getSystemService(android.view.WindowManager::class.java))
        // After the permission is granted the second click adds the log window to the
        // WindowManager; it is the last view added.
        val panel = windows.views.last()
        val logs = panel.findViewById<RecyclerView>(R.id.rvFloatLogs)
        // dragging moves the panel by the finger's distance only
        val y = (panel.layoutParams as android.view.WindowManager.LayoutParams).y
        // A down at y 500 and a move to 510 is a 10 px drag, so the window's y must rise by
        // exactly 10 whatever the touch's absolute position.
        panel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10f, 500f, 0))
        panel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 10f, 510f, 0))
        assertEquals(y + 10, (panel.layoutParams as android.view.WindowManager.LayoutParams).y)
        YYTracker.instance.config().developMode = true
        Recorder.produceLogs("""{"live":1}""")
        // One item means the window's list holds only this live log, not the row stored before it
        // opened.
        assertEquals(1, logs.adapter!!.itemCount)
    }

    @Test
    fun debugPanelQueriesTheLogTable() {
        val dev = devScreenWithAStoredLog()
        // The third view opens TrackerDBDebugPanelActivity, whose list is expected to fill from
        // the log table.
        Drive.click(dev.findViewById(com.chat.qsai.foundation.R.id.view2))
        val panel = Drive.next<TrackerDBDebugPanelActivity>()!!
        val rows = panel.findViewById<RecyclerView>(R.id.rvLogs)
        Drive.waitFor { rows.adapter!!.itemCount > 0 }
    }
}
