/*
 * Contract for scheduling named drive strategies and stopping them by name or all at once.
 */
package com.yy.android.yytracker.io

interface ITrackerDriver {
    fun registerTask(task: TrackDriveStrategy)
    fun stopTask(taskName: String)
    fun allStop()
}
