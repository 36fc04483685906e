/*
 * Gates all Android log output behind the logEnable flag and writes every message under one tag,
 * so nothing is logged until a caller sets logEnable to true.
 */
package com.yy.android.webapp.util

import android.text.TextUtils
import android.util.Log

class YYWALogger {
    companion object {
        var logEnable = false

        fun v(message: String?) {
            // Null or empty messages are dropped, and the elvis fallback only satisfies the
            // non-null Log parameter.
            if (!TextUtils.isEmpty(message) && logEnable) {
                Log.v(YYWAConstants.LOG_TAG, message ?: "")
            }
        }

        fun i(message: String?) {
            if (!TextUtils.isEmpty(message) && logEnable) {
                Log.i(
                    YYWAConstants.LOG_TAG,
                    message ?: ""
                )
            }
        }

        fun d(message: String?) {
            if (!TextUtils.isEmpty(message) && logEnable) {
                Log.d(
                    YYWAConstants.LOG_TAG,
                    message ?: ""
                )
            }
        }

        fun w(message: String?) {
            if (!TextUtils.isEmpty(message) && logEnable) {
                Log.w(
                    YYWAConstants.LOG_TAG,
                    message ?: ""
                )
            }
        }

        fun e(message: String?) {
            if (!TextUtils.isEmpty(message) && logEnable) {
                Log.e(
                    YYWAConstants.LOG_TAG,
                    message ?: ""
                )
            }
        }

        /**
         * Unlike the other levels this does not skip empty messages; it falls back to the
         * throwable's own message and passes the throwable so its stack trace is logged.
         */
        fun e(error: Throwable, message: String?) {
            if (logEnable) {
                Log.e(
                    YYWAConstants.LOG_TAG,
                    if (TextUtils.isEmpty(message)) error.message else message,
                    error
                )
            }
        }
    }
}
