/*
 * Runs strategy tasks on one lazily created single-thread scheduled executor, keyed by each task's
 * unique name. registerTask cancels any task already stored under that name, then schedules the
 * new one either repeating with a fixed delay or once. It keeps the task together with its future
 * so that stopTask can cancel it later. allStop drops every entry and shuts the executor down.
 */
package com.yy.android.yytracker.io.driver

import android.text.TextUtils
import com.yy.android.yytracker.YYTracker
import com.yy.android.yytracker.io.ITrackerDriver
import com.yy.android.yytracker.io.TrackDriveStrategy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 驱动者：接受任务并执行
 */
internal class TrackerDriver : ITrackerDriver {

    private var mExecutorService: ScheduledExecutorService? = null

    /**
     * Maps a name to its task and future; only tasks that were scheduled without error are stored.
     */
    private val tasksMap = ConcurrentHashMap<String, Pair<TrackDriveStrategy, ScheduledFuture<*>>>()

    @Synchronized
    override fun registerTask(task: TrackDriveStrategy) {
        //必须要有TAG，否则默认不执行
        if (TextUtils.isEmpty(task.uniqueName())) {
            return
        }
        //同TAG的旧任务会被停止
        stopTask(task.uniqueName())
        if (mExecutorService == null) {
            // With a single thread, tasks never overlap, and a long run delays the ones after it.
            mExecutorService = Executors.newSingleThreadScheduledExecutor()
        }

        val future: ScheduledFuture<*>? = if (task.loopRun()) {
            try {
                // The delay is counted from the end of one run to the start of the next, and the
                // first run comes after runDelayInMillis.
                mExecutorService?.scheduleWithFixedDelay(
                    task,
                    task.runDelayInMillis(),
                    task.loopIntervalInMillis(),
                    TimeUnit.MILLISECONDS
                )
            } catch (e: Exception) {
                if (YYTracker.getInstance().config().developMode)
                    YYTracker.getInstance().logger().logError("TrackerDriver#registerTask()", e)
                // A failed schedule yields null, so the task is not recorded.
                null
            }
        } else {
            try {
                mExecutorService?.schedule(
                    task,
                    task.runDelayInMillis(),
                    TimeUnit.MILLISECONDS
                )
            } catch (e: Exception) {
                if (YYTracker.getInstance().config().developMode)
                    YYTracker.getInstance().logger().logError("TrackerDriver#registerTask()", e)
                null
            }
        }
        if (future != null)
            tasksMap[task.uniqueName()] = Pair(task, future)
    }

    @Synchronized
    override fun stopTask(taskName: String) {
        if (TextUtils.isEmpty(taskName)) return
        try {
            // cancel(false) lets a run already in progress finish and drops only the later runs.
            tasksMap.remove(taskName)?.second?.runCatching { cancel(false) }
        } catch (e: Exception) {
            if (YYTracker.getInstance().config().developMode)
                YYTracker.getInstance().logger().logError("TrackerDriver#stopTask()", e)
        }
    }

    override fun allStop() {
        try {
            tasksMap.clear()
            // After shutdown, periodic tasks stop, already delayed one-shot tasks still run by
            // default, and new schedules are rejected.
            mExecutorService?.shutdown()
        } catch (e: Exception) {
            if (YYTracker.getInstance().config().developMode)
                YYTracker.getInstance().logger().logError("TrackerDriver#allStop()", e)
        }
    }
}
