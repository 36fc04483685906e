/*
 * Handles the "cookieSync" bridge call by confirming success to the page and then flushing the
 * app's cookie store through Cookies.flush.
 */
package com.chat.qsai.foundation.webapp.jsapi

import android.content.Context

import com.chat.qsai.foundation.cookie.Cookies
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.funcintercept.IYYJSBFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

class CookieJsInterceptor: IYYJSBFuncInterceptor {
    private val funcs = arrayOf("cookieSync");


    override fun isJSFuncIntercept(func: String): Boolean {
        return funcs.contains(func)
    }

    override fun handleJSFuncRequest(
        context: Context,
        webView: IYYWebView,
        mxJSBridge: YYJSBridge,
        func: String,
        reqId: String?,
        reqMsg: YYJSBMsg,
        callback: YYJSRequestHandleCallback
    ) {
        // The success reply goes out before the flush runs, so the page's callback does not wait
        // on the flush and is not told if it throws.
        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId));
        if (func == "cookieSync"){
            Cookies.flush()
        }
    }

}
