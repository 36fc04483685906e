/*
 * Keeps logs waiting for upload in an in-memory list that upload strategies take batches from and
 * put batches back into. consumeLogs moves the work onto the io scheduler. There, doConsumeLogs
 * adds the logs, registers the loop-upload and fetch-local strategies with the driver on first
 * use, and runs the upload strategy when asked to or when the list is full. cutFromPendingList and
 * giveBackToPendingList take the same lock as doConsumeLogs, so a batch that is taken out and then
 * given back returns to the head of the list.
 */
package com.yy.android.yytracker.io.consume

import com.yy.android.yytracker.YYTracker
import com.yy.android.yytracker.io.ITrackerConsumer
import com.yy.android.yytracker.io.TrackSchedulers
import com.yy.android.yytracker.io.produce.db.TrackerLog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

//两次满量触发上传之间的最小间隔
private const val DELAY_RUN_MAX_INTERVAL = 2000L

internal class TrackerConsumer : ITrackerConsumer {

    /**
     * The head of the list is taken first; immediate logs and given-back batches are inserted at
     * index 0.
     */
    private val pendingUploadLogs = CopyOnWriteArrayList<TrackerLog>()

    /**
     * Time of the last forced upload run; the starting zero lets the first full check pass its
     * interval test.
     */
    private val latestRunTime = AtomicLong(0)

    private var loopUploadStrategy: LoopUploadStrategy? = null
    private var fetchLocalStrategy: FetchLocalStrategy? = null

    override fun consumeLogs(logs: List<TrackerLog>, immediately: Boolean) {
        TrackSchedulers.io().scheduleDirect { doConsumeLogs(logs, immediately) }
    }

    override fun consumingLogsSize() = pendingUploadLogs.size

    @Synchronized
    private fun doConsumeLogs(logs: List<TrackerLog>, immediately: Boolean) {
        if (immediately) {
            pendingUploadLogs.addAll(0, logs)
        } else {
            pendingUploadLogs.addAll(logs)
        }
        if (YYTracker.getInstance().config().developMode)
            YYTracker.getInstance().logger()
                .log("consumer add ${logs.size} logs, now logs size = ${pendingUploadLogs.size}")
        checkLoopUploadStrategy()
        //检查是直接上传还是等到满或超时后上传
        if (immediately || judgePendingSizeFull()) {
            loopUploadStrategy?.run()
            // This is stamped after immediate runs too, so an immediate log also holds back the
            // next size-triggered run for two seconds.
            latestRunTime.set(System.currentTimeMillis())
        }
        checkFetchLocalStrategy()
    }

    @Synchronized
    fun getPendingUploadLogs() = pendingUploadLogs

    @Synchronized
    fun cutFromPendingList(size: Int): List<TrackerLog> {
        if (size <= 0 || pendingUploadLogs.size == 0) {
            return emptyList()
        }

        val ret: ArrayList<TrackerLog>
        // Asking for more than is pending returns everything: with 3 pending, size 5 returns all 3
        // and empties the list, while size 2 returns the first 2.
        if (size > pendingUploadLogs.size) {
            ret = ArrayList(pendingUploadLogs)
            pendingUploadLogs.clear()
        } else {
            ret = ArrayList(pendingUploadLogs.subList(0, size))
            pendingUploadLogs.removeAll(ret.toSet())
        }
        return ret
    }

    @Synchronized
    fun giveBackToPendingList(list: List<TrackerLog>) {
        pendingUploadLogs.addAll(0, list)
        if (YYTracker.getInstance().config().developMode)
            YYTracker.getInstance().logger()
                .log("give back to pending success, pending size = ${pendingUploadLogs.size}")
    }

    /**
     * Both conditions must hold: for example, with uploadListSize 50 and 60 pending, a run 1500 ms
     * ago gives false and a run 2500 ms ago gives true.
     */
    private fun judgePendingSizeFull() =
        consumingLogsSize() >= YYTracker.getInstance().config().uploadListSize &&
                System.currentTimeMillis() - latestRunTime.get() > DELAY_RUN_MAX_INTERVAL

    private fun checkLoopUploadStrategy() {
        if (loopUploadStrategy == null) {
            loopUploadStrategy = LoopUploadStrategy(this)
            YYTracker.getInstance().driver().registerTask(loopUploadStrategy!!)
        }
    }

    private fun checkFetchLocalStrategy() {
        if (fetchLocalStrategy == null) {
            fetchLocalStrategy = FetchLocalStrategy(this)
            YYTracker.getInstance().driver().registerTask(fetchLocalStrategy!!)
        }
    }
}
