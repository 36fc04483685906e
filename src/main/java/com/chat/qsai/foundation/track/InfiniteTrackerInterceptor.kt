/*
 * Intercepts the page's trace bridge call and forwards it to YYTracker. The reply to the page goes
 * out at once, then parsing and tracing run on an IO thread. Event type, page id and extra are
 * each read on their own, so a missing or mistyped one becomes null instead of dropping the event.
 * A pageview also stamps the page id onto the hosting container when that container is a track
 * view.
 */
package com.chat.qsai.foundation.track

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils

import club.daltelio.baselibrary.view.IYYTrackView

import com.yy.android.library.kit.util.rxjava.FixedSchedulers
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.funcintercept.IYYJSBFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yytracker.YYTracker
import com.yy.android.yywebview.webview.IYYWebView

class InfiniteTrackerInterceptor : IYYJSBFuncInterceptor {
    override fun isJSFuncIntercept(func: String): Boolean {
        return TextUtils.equals(func, "trace")
    }

    @SuppressLint("CheckResult")
    override fun handleJSFuncRequest(
        context: Context,
        webView: IYYWebView,
        mxJSBridge: YYJSBridge,
        func: String,
        reqId: String?,
        reqMsg: YYJSBMsg,
        callback: YYJSRequestHandleCallback
    ) {
        // Success is reported before anything is parsed, so the page never waits on tracing and
        // never learns whether it failed.
        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
        FixedSchedulers.io().scheduleDirect {
            try {
                val jsFuncParamMap = reqMsg.parsedParamsMap
                // A call with no parameters is acknowledged but traces nothing.
                if (jsFuncParamMap == null || jsFuncParamMap.isEmpty()) {
                    return@scheduleDirect
                }

                var eventType: String? = null
                try {
                    // The cast throws when the key is absent or its value is not a string, which
                    // leaves eventType null.
                    eventType = jsFuncParamMap["event_type"] as String
                } catch (e: Exception) {
                }
                var pageId: String? = null
                try {
                    pageId = jsFuncParamMap["mid"] as String
                } catch (e: Exception) {
                }
                var extra: MutableMap<*, *>? = null
                try {
                    extra = jsFuncParamMap["extra"] as MutableMap<*, *>
                } catch (e: Exception) {
                }
                val container = mxJSBridge.findContainer()
                var yyTrackView: IYYTrackView? = null
                if (container is IYYTrackView) {
                    yyTrackView = container
                    if (TextUtils.equals(eventType, "pageview")) {
                        handleContainerPageId(pageId, container)
                    }
                }

                // A null type or page id is sent as an empty string, and the track view stays null
                // when the container is not one.
                YYTracker.getInstance().trace(eventType ?: "", pageId ?: "", extra, yyTrackView)
            } catch (e: Exception) {
            }
        }
    }

    private fun handleContainerPageId(pageId: String?, container: IYYTrackView) {
        // A null or empty id leaves both the view and its trace info unchanged.
        if (!TextUtils.isEmpty(pageId)) {
            container.setPageId(pageId)
            // The safe call skips the trace info when the container returns none.
            container.getTraceInfo()?.pageId = pageId
        }
    }
}
