/*
 * Handles the web page's "new_user_guided" bridge call natively: isJSFuncIntercept claims only
 * names in funcs, and handleJSFuncRequest answers with a success message and then records in the
 * non-user preferences that the new-user guide was completed.
 */
package com.chat.qsai.business.main

import android.content.Context
import com.chat.qsai.foundation.util.Pref
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.funcintercept.IYYJSBFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

class MainJSInterceptor : IYYJSBFuncInterceptor {

    private val funcs = arrayOf("new_user_guided")

    override fun isJSFuncIntercept(func: String): Boolean {
        return funcs.contains(func);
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
            "new_user_guided" -> {
                val jsmsg = YYJSBMsg.buildSuccessResponseMsg(
                    func,
                    reqId
                )
                // The success reply is sent before the flag is written; a func name with no branch
                // in this when gets no reply at all.
                callback.onResult(jsmsg)
                val nonUserPref = Pref.getNonUser()
                nonUserPref.putBooleanValue("_generate_user_guided", true)
            }
        }
    }
}
