/*
 * Contract for a sink that takes batches of tracker logs and reports its backlog size.
 */
package com.yy.android.yytracker.io

import com.yy.android.yytracker.io.produce.db.TrackerLog

interface ITrackerConsumer {
    fun consumingLogsSize(): Int

    fun consumeLogs(logs: List<TrackerLog>,
                    immediately: Boolean)
}
