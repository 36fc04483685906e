/*
 * Lets a web page write text to and read text from the system clipboard through the JS bridge.
 * Both branches run on the main thread through FixedSchedulers. A set always replies with success,
 * even when the text is empty or the copy throws. A get replies with failure code 500 if reading
 * throws.
 */
package com.yy.android.webapp.exp.jsapi

import android.content.Context
import android.text.TextUtils

import com.google.gson.internal.LinkedTreeMap
import com.yy.android.library.kit.util.TextHandleUtils
import com.yy.android.library.kit.util.rxjava.FixedSchedulers
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.IYYJSBBaseFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

class YYWebAppBaseFunc_ClipBoardHandler: IYYJSBBaseFuncInterceptor {

    private val funcsShouldIntercept = arrayOf("getClipboardData", "setClipboardData")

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
            if (func == "setClipboardData") {
                try {
                    // A non-string "data" value (such as a number) throws ClassCastException,
                    // which the catch below absorbs; null or empty text skips the copy.
                    val text = reqMsg.parsedParamsMap["data"] as String?
                    if (!TextUtils.isEmpty(text)) {
                        TextHandleUtils.copy(context, text)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // Sent whether or not anything was copied, so the page cannot tell a skipped or
                // failed copy from a real one.
                callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
            } else if (func == "getClipboardData") {
                try {
                    val readClipBoardData = TextHandleUtils.readStringFromClipboard(context)
                    val map = LinkedTreeMap<String, Any>()
                    map["data"] = readClipBoardData
                    callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, map))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // 500 is the only failure code this handler sends.
                    callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500))
                }
            }
        }
    }

}
