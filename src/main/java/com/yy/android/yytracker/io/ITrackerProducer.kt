/*
 * Contract for emitting one log entry, with flags for immediate upload and forced database write.
 */
package com.yy.android.yytracker.io

interface ITrackerProducer {
    fun produceLog(channel: String, content: String,
                   extras: ArrayList<String>?,
                   uploadImmediately: Boolean, mustWriteDateBase: Boolean)
}
