/*
 * Serves the JS bridge cache calls setCache, getCache, removeCache, clearCache and getCacheInfo
 * from the shared in-memory MXWebAppMemoryCache. Each request runs on the IO scheduler and answers
 * through the callback, with either success or a 500 failure when anything throws. Keys are
 * namespaced per mini app by prefixing miniAppId and "###", so one mini app's entries can be read,
 * removed or cleared without touching another's.
 */
package com.yy.android.webapp.exp.jsapi

import android.content.Context
import android.text.TextUtils

import com.google.gson.internal.LinkedTreeMap
import com.yy.android.library.kit.util.rxjava.FixedSchedulers
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.IYYJSBBaseFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

class MXWebAppBaseFunc_CacheHandler : IYYJSBBaseFuncInterceptor {

    private val funcsShouldIntercept = arrayOf(
            "setCache",
            "getCache",
            "removeCache",//删除 已存储内容
            "clearCache",//清空
            "getCacheInfo"
    )

    override fun interceptPriority(): Int? {
        return super.interceptPriority()
    }

    /**
     * The when below covers exactly these names and has no else branch.
     */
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
        // Work leaves the calling thread, so the callback is invoked from an IO thread.
        FixedSchedulers.io().scheduleDirect {

            var parsedParamsMap = reqMsg.parsedParamsMap
            when (func) {
                "setCache" -> {
                    try {
                        // A missing or non-string key fails the cast and is answered as a 500
                        // failure; e.g. miniAppId app1 and key token give app1###token.
                        var keyFinal = mxJSBridge.miniAppId + "###" + (parsedParamsMap["key"] as String)
                        // A null data value removes the key instead of storing it, because put
                        // drops null values.
                        MXWebAppMemoryCache.instance.put(keyFinal, parsedParamsMap["data"])
                        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500));
                    }

                }
                "getCache" -> {
                    try {
                        var keyFinal = mxJSBridge.miniAppId + "###" + (parsedParamsMap["key"] as String)

                        // The reply is {"data": value}; an absent or evicted key yields a null
                        // value rather than a failure.
                        var data : LinkedTreeMap<String, Any?> = LinkedTreeMap()
                        data["data"] = MXWebAppMemoryCache.instance.get(keyFinal)
                        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, data))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500));
                    }
                }
                "removeCache" -> {
                    try {
                        var keyFinal = mxJSBridge.miniAppId + "###" + (parsedParamsMap["key"] as String)

                        MXWebAppMemoryCache.instance.delete(keyFinal)
                        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500));
                    }
                }
                "clearCache" -> {
                    try {
                        // With an empty miniAppId nothing is cleared, yet success is still
                        // returned.
                        if (!TextUtils.isEmpty(mxJSBridge.miniAppId)) {
                            MXWebAppMemoryCache.instance.clearSomeByKeyPrefix(mxJSBridge.miniAppId + "###")
                        }
                        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500));
                    }

                }
                "getCacheInfo" -> {
                    try {
                        var data : LinkedTreeMap<String, Any?> = LinkedTreeMap()

                        var keys = ArrayList<String>()
                        var keysOrigin = MXWebAppMemoryCache.instance.keySet()
                        // Lists the keys of every mini app, not only the caller's; split keeps the
                        // part between the first "###" and any second one, so app1###a gives a.
                        keysOrigin.forEach {
                            if(it.contains("###")){
                                keys.add(it.split("###")[1])
                            } else {
                                keys.add(it)
                            }
                        }
                        data["keys"] = keys
                        // Both numbers count entries, since an LruCache built with an int limit
                        // and no sizeOf override sizes each entry as 1.
                        data["currentSize"] = MXWebAppMemoryCache.instance.size()
                        data["limitSize"] = MXWebAppMemoryCache.MAX_SIZE

                        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, data))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500));
                    }

                }
            }
        }
    }
}
