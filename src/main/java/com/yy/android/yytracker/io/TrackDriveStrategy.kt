/*
 * Runnable task run by the tracker's driver. By default it repeats every 20 seconds with no start
 * delay, and it is keyed by its simple class name, which is the name stopSelf passes to stopTask.
 */
package com.yy.android.yytracker.io

import com.yy.android.yytracker.YYTracker

interface TrackDriveStrategy : Runnable {
    fun loopIntervalInMillis(): Long {
        return 20000
    }

    fun runDelayInMillis(): Long {
        return 0
    }

    fun loopRun(): Boolean

    fun stopSelf() {
        YYTracker.instance.driver().stopTask(uniqueName())
    }

    fun uniqueName(): String = javaClass.simpleName
}
