/*
 * Routes JS REQUEST messages to the first registered interceptor that claims the function name,
 * and sends that interceptor's result back through the bridge. Interceptors live in one shared
 * list that is sorted before every dispatch, so their compareTo order decides which one wins. If
 * no interceptor matches, the reply is error 404. If an interceptor hands back null or a
 * non-response message, the reply is error 500.
 */
package com.yy.android.webapp.jsbridge.funcintercept

import android.text.TextUtils
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.protocol.MXJSBMsgResponse
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.webapp.util.YYWALogger

/**
 * js bridge 方法路由器，JS 发出的请求都会被路由器分发，并找到对应的拦截器。
 */

object YYJSBFuncDistributor {

    // 拦截器链表
    private val INTERCEPTORS = ArrayList<IYYJSBFuncInterceptor>()

    /**
     * Removing first means an equal interceptor is never listed twice. Registering it again only
     * replaces the existing entry.
     */
    fun registerInterceptor(interceptor: IYYJSBFuncInterceptor) {
        unregisterInterceptor(interceptor)
        try {
            INTERCEPTORS.add(interceptor)
            YYWALogger.i("MXJSBFuncDistributor registerInterceptor " + interceptor.javaClass.simpleName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registers each interceptor in list order through registerInterceptor, so the same duplicate
     * rule applies.
     */
    fun registerInterceptors(interceptors: List<IYYJSBFuncInterceptor>) {
        for (interceptor in interceptors) {
            registerInterceptor(interceptor)
        }
    }

    fun unregisterInterceptor(interceptor: IYYJSBFuncInterceptor) {
        try {
            INTERCEPTORS.remove(interceptor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 分发 JS 方法执行请求
     */
    @Synchronized
    fun distributeRequest(bridge: YYJSBridge, msg: YYJSBMsg) {
        // Without a context or a WebView the request is dropped and no reply of any kind is sent
        // to JS.
        if (bridge.context == null || bridge.webView == null) {
            return
        }
        // A message that is not a request, or that has an empty function name, is ignored with no
        // reply.
        if (TextUtils.equals(msg.msgType, "REQUEST") && !TextUtils.isEmpty(msg.func)) {
            var findInterceptor = false
            // The sort needs the interceptor type to be Comparable. After sorting, the earliest
            // matching interceptor handles the request.
            INTERCEPTORS.sort()
            runCatching {
                run {
                    for (interceptor in INTERCEPTORS) {
                        var isInterceptResult: Boolean = false
                        run {
                            // If isJSFuncIntercept throws, the interceptor counts as not matching
                            // and the loop moves on.
                            try {
                                isInterceptResult = interceptor.isJSFuncIntercept(msg.func!!)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        if (isInterceptResult) {
                            // The flag is set before handling. If handleJSFuncRequest throws,
                            // runCatching swallows the error and no 404 is sent.
                            findInterceptor = true
                            interceptor.handleJSFuncRequest(bridge.context!!, bridge.webView!!, bridge,
                                    msg.func ?: "null", msg.reqId ?: "null", msg, object : YYJSRequestHandleCallback {
                                override fun onResult(responseMsg: YYJSBMsg?) {
                                    // isResponseMsg also requires non-null params, so a RESPONSE
                                    // message with no params gets error 500 instead.
                                    if (responseMsg != null && responseMsg.isResponseMsg()) {
                                        bridge.nativeCallJS(responseMsg);
                                    } else {
                                        bridge.nativeCallJS(buildAFailedResponseMsg(msg.reqId, 500));
                                    }
                                }
                            })
                            // Only one interceptor ever handles a given request.
                            break
                        }
                    }
                }
            }
            if (!findInterceptor) {
                bridge.nativeCallJS(buildAFailedResponseMsg(msg.reqId, 404));
            }
        }
    }

    /**
     * Builds an error reply that carries only the request id and the code. Its func field stays
     * null.
     */
    internal fun buildAFailedResponseMsg(reqId: String?, errorCode: Int): YYJSBMsg {
        val msg = YYJSBMsg();
        msg.msgType = "RESPONSE";
        msg.reqId = reqId;
        msg.params = MXJSBMsgResponse().apply {
            error = errorCode
        }
        return msg
    }
}
