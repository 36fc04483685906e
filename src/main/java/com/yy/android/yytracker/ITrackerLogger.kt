/*
 * Defines the tracker's logging sink for plain messages and for errors with an optional throwable.
 */
package com.yy.android.yytracker

interface ITrackerLogger {
    fun log(content: String)
    fun logError(content: String, e: Throwable? = null)
}
