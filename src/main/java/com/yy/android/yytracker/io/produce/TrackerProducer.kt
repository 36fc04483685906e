/*
 * Builds tracker logs from caller input, passes each one to the consumer for upload, and batches
 * the flagged ones for the local database. produceLog drops empty channel or content and hands the
 * rest to the io scheduler. There, the synchronized product assembles the log, gives it to the
 * consumer, and then buffers it. The buffer is flushed to the db scheduler by time or by size.
 * Building a producer registers the old-log cleanup task with the driver.
 */
package com.yy.android.yytracker.io.produce

import android.text.TextUtils
import com.yy.android.yytracker.YYTracker
import com.yy.android.yytracker.io.ITrackerProducer
import com.yy.android.yytracker.io.TrackSchedulers
import com.yy.android.yytracker.io.produce.db.TrackerDB
import com.yy.android.yytracker.io.produce.db.TrackerLog
import com.yy.android.yytracker.io.produce.db.TrackerLogFactory
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

internal class TrackerProducer : ITrackerProducer {

    /**
     * Time of the last flush; the starting zero lets the first buffered log flush at once.
     */
    private val latestInDatabaseTime = AtomicLong(0)
    //待写入数据库的日志缓冲
    private val insertBuffer = CopyOnWriteArrayList<TrackerLog>()

    init {
        YYTracker.getInstance().driver().registerTask(DeleteAgesStrategy())
    }

    override fun produceLog(
        channel: String,
        content: String,
        extras: ArrayList<String>?,
        uploadImmediately: Boolean,
        mustWriteDateBase: Boolean
    ) {
        if (TextUtils.isEmpty(channel)) return
        if (TextUtils.isEmpty(content)) return
        TrackSchedulers.io().scheduleDirect {
            product(channel, content, extras, uploadImmediately, mustWriteDateBase)
        }
    }

    @Synchronized
    private fun product(
        channel: String,
        content: String,
        extras: ArrayList<String>?,
        uploadImmediately: Boolean,
        mustWriteDateBase: Boolean
    ) {

        val log = assembleLog(channel, content, extras, mustWriteDateBase)

        // The log reaches the consumer whether or not it will also be written to the database.
        YYTracker.getInstance().consumer().consumeLogs(arrayListOf(log), uploadImmediately)

        tryInsertLogToDatabase(log)
    }

    private fun assembleLog(
        module: String,
        content: String,
        extras: ArrayList<String>?,
        mustWriteDateBase: Boolean
    ): TrackerLog {
        val log = TrackerLogFactory.buildANewLog(mustWriteDateBase)
        log.module = module
        log.content = content
        // Only the first five extras are kept; index 5 and above match no branch and are dropped.
        extras?.forEachIndexed { index, s ->
            when (index) {
                0 -> log.extra1 = s
                1 -> log.extra2 = s
                2 -> log.extra3 = s
                3 -> log.extra4 = s
                4 -> log.extra5 = s
            }
        }
        return log
    }

    private fun tryInsertLogToDatabase(log: TrackerLog) {
        // Only logs accepted by TrackerLogFactory.isMustWriteDB are buffered; the others exist
        // only in the consumer.
        if (TrackerLogFactory.isMustWriteDB(log)) {
            insertBuffer.add(log)
        }
        // && binds tighter than ||, so a flush happens when over 3000 ms have passed and something
        // is buffered, or when 5 logs are waiting: 4 logs one second after the last flush wait,
        // and a fifth one flushes.
        if (System.currentTimeMillis() - latestInDatabaseTime.get() > INSERT_DATABASE_INTERVAL
            && insertBuffer.isNotEmpty()
            || insertBuffer.size >= MAX_BUFFER_SIZE
        ) {
            // The copy goes to the db task, so the buffer can be cleared and refilled in the
            // meantime.
            val localList = ArrayList(insertBuffer)
            if (localList.isNotEmpty()) {
                insertBuffer.clear()
                insertLogsToDatabase(localList)
                latestInDatabaseTime.set(System.currentTimeMillis())
            }
        }
    }

    private fun insertLogsToDatabase(logs: List<TrackerLog>) {
        if (logs.isNotEmpty()) {
            TrackSchedulers.db().scheduleDirect {
                if (YYTracker.getInstance().config().developMode) {
                    YYTracker.getInstance().logger().log("insert logs in DB, logs num = ${logs.size}")
                }
                TrackerDB.getInstance().logDao().insertLog(logs)
            }
        }
    }

    companion object {
        //距上一次写数据库时间大于这个数，才进行下次写（缓冲满 MAX_BUFFER_SIZE 条时除外）
        private const val INSERT_DATABASE_INTERVAL = 3 * 1000L

        private const val MAX_BUFFER_SIZE = 5
    }
}
