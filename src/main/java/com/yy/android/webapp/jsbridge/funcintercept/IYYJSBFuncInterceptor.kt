package com.yy.android.webapp.jsbridge.funcintercept

import android.content.Context
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

/**
 * Handles the JS bridge funcs it claims. The distributor sorts the interceptors so that a higher
 * interceptPriority comes first; null counts as 0.
 */
interface IYYJSBFuncInterceptor : Comparable<IYYJSBFuncInterceptor> {

    fun interceptPriority(): Int? {
        return 0
    }

    fun isJSFuncIntercept(func: String): Boolean

    fun handleJSFuncRequest(
        context: Context,
        webView: IYYWebView,
        mxJSBridge: YYJSBridge,
        func: String,
        reqId: String?,
        reqMsg: YYJSBMsg,
        callback: YYJSRequestHandleCallback
    )

    override fun compareTo(other: IYYJSBFuncInterceptor): Int {
        return (other.interceptPriority() ?: 0).compareTo(interceptPriority() ?: 0)
    }
}
