/*
 * A driver task that, 30 s after start and then every 30 s, asks the log DAO to delete logs older
 * than a cutoff, passing a cap of 200.
 */
package com.yy.android.yytracker.io.produce

import com.yy.android.yytracker.YYTracker
import com.yy.android.yytracker.io.TrackDriveStrategy
import com.yy.android.yytracker.io.TrackSchedulers
import com.yy.android.yytracker.io.produce.db.TrackerDB

class DeleteAgesStrategy :
    TrackDriveStrategy {
    override fun runDelayInMillis() = 30000L //30秒后开始运行

    override fun loopIntervalInMillis() = 30000L //每30秒执行一次

    override fun loopRun() = true

    override fun run() {
        if (YYTracker.getInstance().config().developMode)
            YYTracker.getInstance().logger().log("ready to delete ages uploaded logs")
        // The query runs on the db scheduler, not on the driver's thread.
        TrackSchedulers.db().scheduleDirect {
            // The cutoff is now minus the keep time: in release, with now = T, it is T −
            // 172,800,000 ms (two days), while develop mode keeps five days.
            val deleteBefore = System.currentTimeMillis() - if (YYTracker.getInstance().config().developMode) DEV_CONFIG_TIME else RELEASE_CONFIG_TIME
            TrackerDB.getInstance().logDao()
                .deleteOldLogs(deleteBefore, DELETE_NUM_MAX_ONCE)
        }
    }

    companion object {
        private const val RELEASE_CONFIG_TIME = 2L * 24 * 60 * 60 * 1000 //日志两天后被清理

        private const val DEV_CONFIG_TIME = 5L * 24 * 60 * 60 * 1000 //开发内测环境清理周期更长

        private const val DELETE_NUM_MAX_ONCE = 200
    }
}
