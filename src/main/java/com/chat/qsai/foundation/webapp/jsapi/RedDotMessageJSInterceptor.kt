/*
 * Turns the page's "setTabBarAndApplicationBadge" call into a YYWebRedDotMessageEvent posted on
 * the default EventBus, where subscribers handle the badge update. The count and index come from
 * the string parameters "countStr" and "indexStr"; the "count" and "index" entries are only
 * logged. A successful call posts exactly one event and then answers the page with success.
 */
package com.chat.qsai.foundation.webapp.jsapi

import android.content.Context
import android.util.Log

import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.funcintercept.IYYJSBFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

import org.greenrobot.eventbus.EventBus

class RedDotMessageJSInterceptor : IYYJSBFuncInterceptor {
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
        when (func) {
            "setTabBarAndApplicationBadge" -> {
                Log.e("==dev", "RedDotMessage")
                Log.e("==dev reddot", "count:" + reqMsg.parsedParamsMap["count"])
                Log.e("==dev reddot", "index:" + reqMsg.parsedParamsMap["index"])
                val count = reqMsg.parsedParamsMap["countStr"]
                Log.e("==dev reddot", "countStr:" + count)
                val index = reqMsg.parsedParamsMap["indexStr"]
                Log.e("==dev reddot", "indexStr:" + index)
                // Both must parse as decimal integers; otherwise, as for a missing key, the call is
                // refused with code 400 and no event is posted.
                val indexTemp = index.toString().toIntOrNull()
                val countTemp = count.toString().toIntOrNull()
                if (indexTemp == null || countTemp == null) {
                    callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 400))
                    return
                }
                Log.e("==dev", "indexTemp:${indexTemp}")
                Log.e("==dev", "countTemp:${countTemp}")
                val event = YYWebRedDotMessageEvent()
                event.count = countTemp
                event.index = indexTemp
                // The event is posted before the page receives its success reply.
                EventBus.getDefault().post(event)
                callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))

            }

            else -> {}
        }
    }

    private val funcs = arrayOf("setTabBarAndApplicationBadge")
}
