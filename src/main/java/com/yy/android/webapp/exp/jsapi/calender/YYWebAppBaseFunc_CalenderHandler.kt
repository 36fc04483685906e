/*
 * Handles the single addPhoneCalendar bridge call. On the main thread it reads the request
 * parameters into AddPhoneCalendarParamsEntity and passes them to
 * CalendarReminderUtils.addCalendarEvent. The callback is answered from inside that work, not up
 * front. Success or failure follows the result code the calendar utility reports. Any exception
 * while parsing or adding gives a failure with code 500.
 */
package com.yy.android.webapp.exp.jsapi.calender

import android.content.Context

import com.yy.android.library.kit.util.CalendarReminderUtils
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.IYYJSBBaseFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 处理日历相关的 Base Func
 */
class YYWebAppBaseFunc_CalenderHandler : IYYJSBBaseFuncInterceptor {

    /**
     * 需要处理的 JSBridge baseFunc
     */
    private val funcsShouldIntercept = arrayOf(
        "addPhoneCalendar"
    )

    /**
     * 判定指定的 baseFunc 是否需要拦截处理
     */
    override fun isJSFuncIntercept(func: String): Boolean {
        return funcsShouldIntercept.contains(func)
    }

    /**
     * 处理指定的 JSRequest
     */
    override fun handleJSFuncRequest(
        context: Context,
        webView: IYYWebView,
        mxJSBridge: YYJSBridge,
        func: String,
        reqId: String?,
        reqMsg: YYJSBMsg,
        callback: YYJSRequestHandleCallback
    ) {
        /**
         * 处理 calendar 相关 js-bridge 功能
         */
        AndroidSchedulers.mainThread().scheduleDirect {
            try {
                // A null parse result is turned into an exception so it takes the same 500 failure
                // path as other errors.
                val paramsEntity = reqMsg.getParsedParamsObject(AddPhoneCalendarParamsEntity::class.java) ?: throw NullPointerException()
                CalendarReminderUtils.addCalendarEvent(
                    context,
                    paramsEntity.title,
                    paramsEntity.description,
                    paramsEntity.startTime,
                    paramsEntity.endTime,
                    0
                ) {
                    // Only a result of exactly 0 is success. Null or any other code, such as 3, is
                    // passed back as the failure code.
                    if (it != null && it == 0) callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
                    else callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, it))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Makes sure the caller gets an answer even when parsing or the calendar call
                // throws.
                callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500))
            }
        }
    }
}
