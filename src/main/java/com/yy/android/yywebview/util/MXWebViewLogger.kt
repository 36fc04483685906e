/*
 * Sends Android log output only when the global config allows it. Each call rereads enableLog and
 * logTag from YYWebViewManager.globalConfig, so config changes apply on the next call. Empty
 * messages are always skipped.
 */
package com.yy.android.yywebview.util

import android.text.TextUtils
import android.util.Log
import com.yy.android.yywebview.YYWebViewManager

object MXWebViewLogger {

    private fun tag(): String {
        // An empty logTag falls back to the default tag.
        return if (TextUtils.isEmpty(YYWebViewManager.globalConfig.logTag)) "MXWebView" else YYWebViewManager.globalConfig.logTag
    }

    fun isEnableLog(): Boolean {
        return YYWebViewManager.globalConfig.enableLog
    }

    fun v(content: String) {
        if (isEnableLog() && !TextUtils.isEmpty(content)) Log.v(tag(), content)
    }

    fun i(content: String) {
        if (isEnableLog() && !TextUtils.isEmpty(content)) Log.i(tag(), content)
    }

    fun d(content: String) {
        if (isEnableLog() && !TextUtils.isEmpty(content)) Log.d(tag(), content)
    }

    fun w(content: String) {
        if (isEnableLog() && !TextUtils.isEmpty(content)) Log.w(tag(), content)
    }

    fun e(content: String) {
        if (isEnableLog() && !TextUtils.isEmpty(content)) Log.e(tag(), content)
    }

    fun e(content: String?, e: Throwable?) {
        // Unlike the other methods, this one accepts a null message, which isEmpty treats as
        // empty, so the throwable is then not logged either.
        if (isEnableLog() && !TextUtils.isEmpty(content)) Log.e(tag(), content, e)
    }

}
