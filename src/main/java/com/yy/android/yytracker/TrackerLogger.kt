/*
 * Writes tracker logs to Logcat under one tag, only while the current config has developMode on.
 * Before init, config() returns defaults with developMode off, so nothing is written.
 */
package com.yy.android.yytracker

import android.util.Log

object TrackerLogger : ITrackerLogger {

    private const val TAG = "YYTracker"

    override fun log(content: String) {
        if (YYTracker.instance.config().developMode) {
            Log.d(TAG, content)
        }
    }

    override fun logError(content: String, e: Throwable?) {
        if (YYTracker.instance.config().developMode) {
            if (e != null) {
                Log.e(TAG, content, e)
            } else {
                Log.e(TAG, content)
            }
        }
    }
}
