/*
 * Handles the "emit" bridge call: it parses the request params into YYWebAppEmitParams and, if
 * they have a non-empty event name, posts a YYWebAppEmitEvent on the default EventBus tagged with
 * the sending bridge's viewId, then replies with success. If the params are missing or the event
 * name is empty, it replies with a 400 failure. All of this runs on the caller's thread before the
 * method returns.
 */
package com.yy.android.webapp.jsbridge.basefunchandler

import android.content.Context
import android.text.TextUtils
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView
import org.greenrobot.eventbus.EventBus

/**
 * emit js func handler
 */
class YYWebAppBaseFunc_EmitHandler : IYYJSBBaseFuncInterceptor {
    override fun interceptPriority(): Int? {
        return Int.MIN_VALUE
    }

    /**
     * The match is exact and case-sensitive, so "Emit" is not intercepted.
     */
    override fun isJSFuncIntercept(func: String): Boolean {
        return if (TextUtils.equals("emit", func)) {
            true
        } else {
            false
        }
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
        val params = reqMsg.getParsedParamsObject(YYWebAppEmitParams::class.java)
        if (params != null && !TextUtils.isEmpty(params.event)) {
            val event = YYWebAppEmitEvent()
            // The sender's viewId lets subscribers tell which page emitted the event.
            event.fromViewId = mxJSBridge.viewId
            event.params = params
            EventBus.getDefault().post(event)
            callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
        } else {
            callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 400))
        }
    }

}
