/*
 * Serves the JS bridge calls showToast and hideToast by showing the request's title through T.l,
 * or cancelling through T.cancel, on the main thread. The callback gets a success message right
 * away on the calling thread, before the scheduled toast work runs. It stays a success even if
 * that work throws.
 */
package com.yy.android.webapp.exp.jsapi

import android.content.Context

import com.yy.android.library.kit.util.rxjava.FixedSchedulers
import com.yy.android.library.kit.util.toast.T
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.IYYJSBBaseFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

class YYWebAppBaseFunc_ToastHandler : IYYJSBBaseFuncInterceptor {
    override fun interceptPriority(): Int? {
        return super.interceptPriority()
    }

    /**
     * Only these two names are routed to this handler.
     */
    private val funcsShouldIntercept = arrayOf(
        "showToast",
        "hideToast"
    )

    override fun isJSFuncIntercept(func: String): Boolean {
        return funcsShouldIntercept.contains(func)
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
        FixedSchedulers.mainThread().scheduleDirect {
            if (func == "showToast") {
                try {
                    // A missing or non-String title throws here; the catch logs it, and no toast
                    // appears.
                    val title = reqMsg.parsedParamsMap["title"] as String
                    T.l(title)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (func == "hideToast") {
                try {
                    T.cancel()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // This runs outside the scheduled block, so success is sent without waiting for the toast.
        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
    }
}
