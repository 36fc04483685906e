/*
 * Holds the mutable settings shared by the WebView components. The logger reads enableLog and
 * logTag from the instance kept in YYWebViewManager.globalConfig.
 */
package com.yy.android.yywebview

import com.yy.android.yywebview.jsbridge.IYYJSBridge

class YYWebViewConfig {
    var customUserAgent: String? = null         //自定义UA
    var enableLog = false           //是否允许输出日志（统一日志开关）
    var webContentsDebuggingEnabled = false         //是否允许Chrome远程调试
    var logTag = "MXWebView"        //日志输出Tag（统一日志配置）
    var ignoreSSLError = false      //是否忽略SSL错误（统一WebView配置）
    var globalHeaders: Map<String, String>? = null 	//全局公共Header
    var overwriteUserAgent: Boolean = false	//WebView的UA字段是否直接覆盖自定义字符串
    /**
     * Because of the out-projection, a list of any IYYJSBridge subclass can be assigned here, but
     * nothing can be added through this property.
     */
    var globalJSBridge: ArrayList<out IYYJSBridge>? = null
}
