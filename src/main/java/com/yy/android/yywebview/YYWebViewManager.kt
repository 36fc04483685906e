/*
 * Keeps the process-wide configuration and prepares WebView before first use. init swaps in a
 * supplied config. On Android P and later, it also gives WebView its own data directory in every
 * process except the one named after the package.
 */
package com.yy.android.yywebview

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView

object YYWebViewManager {

    var globalConfig = YYWebViewConfig()

    /**
     * A null argument leaves the current config in place, so a call with no argument changes
     * nothing.
     */
    fun resetGlobalConfig(globalConfig: YYWebViewConfig? = null) {
        if (globalConfig != null) {
            this.globalConfig = globalConfig
        }
    }

    @JvmOverloads
    fun init(context: Context, globalConfig: YYWebViewConfig? = null) {
        //初始化全局配置
        resetGlobalConfig(globalConfig)

        //配置WebView存储路径
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            // WebView cannot share one data directory across processes, so a process named e.g.
            // pkg:web gets a directory suffixed with that name.
            if (!TextUtils.equals(processName, context.packageName)) {
                // WebView throws here if it was already initialized in this process, so init must
                // run before any WebView is created. The failure is only printed.
                try {
                    WebView.setDataDirectorySuffix(processName)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @JvmOverloads
    fun clearCache(context: Context, isClearCookie: Boolean = false) {

    }

}
