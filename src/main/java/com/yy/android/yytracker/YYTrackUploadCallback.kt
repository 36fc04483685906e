/*
 * Callback that receives a success flag together with a list of tracker logs.
 */
package com.yy.android.yytracker

import com.yy.android.yytracker.io.produce.db.TrackerLog

import java.util.ArrayList

interface YYTrackUploadCallback {
    fun onResult(success: Boolean, logs: ArrayList<TrackerLog>)
}
