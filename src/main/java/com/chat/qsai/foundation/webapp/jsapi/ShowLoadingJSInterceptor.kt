/*
 * Lets the page show or hide a loading indicator on the container that hosts its bridge.
 * handleJSFuncRequest always answers success first. Then, only when the container found by
 * findContainer implements IBaseLoading, it posts showLoading or hideLoading to the Android main
 * thread, where UI work must run.
 */
package com.chat.qsai.foundation.webapp.jsapi

import android.content.Context

import com.yy.android.lib.context.view.IBaseLoading
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.funcintercept.IYYJSBFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

import io.reactivex.android.schedulers.AndroidSchedulers

class ShowLoadingJSInterceptor : IYYJSBFuncInterceptor {
    override fun isJSFuncIntercept(func: String): Boolean {
        return this.funcs.contains(func)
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
        // Success is reported even when no loading-capable container exists, so the page cannot
        // tell whether the indicator appeared.
        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
        val container = mxJSBridge.findContainer()
        if (container is IBaseLoading) {
            if (func == "showLoading") {
                AndroidSchedulers.mainThread().scheduleDirect {
                    // The optional "title" is passed through as is, so a missing key gives a null
                    // title.
                    container.showLoading(reqMsg.parsedParamsMap["title"] as String?)
                }
            } else if (func == "hideLoading") {
                AndroidSchedulers.mainThread().scheduleDirect {
                    container.hideLoading()
                }
            }
        }
    }

    private val funcs = arrayOf("showLoading", "hideLoading")
}
