/*
 * Models one bridge message, marked REQUEST or RESPONSE through msgType and paired with its
 * counterpart by reqId. Params is untyped. parsedParamsMap and getParsedParamsObject turn it into
 * a map or a typed object, falling back to a JSON round trip. The companion builders create
 * requests with generated ids, and success or failure responses that wrap MXJSBMsgResponse.
 */
package com.yy.android.webapp.jsbridge.protocol

import android.text.TextUtils
import com.google.gson.internal.LinkedTreeMap
import com.yy.android.library.kit.util.JSON
import com.yy.android.yywebview.webview.IYYWebView

class YYJSBMsg {
    var msgType: kotlin.String? = null
    var func: kotlin.String? = null
    var reqId: kotlin.String? = null
    var params: Any? = null

    /**
     * Recomputed on each read. Null params give a new empty map. A LinkedTreeMap is returned as
     * is, any other Map is copied, and any other object is serialized and parsed back.
     */
    val parsedParamsMap: LinkedTreeMap<String, Any> get() {
        var ret = LinkedTreeMap<String, Any>()
        if (params != null) {
            if (params is LinkedTreeMap<*, *>) {
                try {
                    // returns the params map itself, not a copy
                    ret = params as LinkedTreeMap<String, Any>
                } catch (e: Exception) {
                }
            } else if (params is Map<*, *>) {
                try {
                    ret.putAll(params as Map<String, Any>)
                } catch (e: Exception) {
                }
            } else {
                val jsonParams = JSON.toJSONString(params)
                // If parsing yields null, an empty map is returned instead.
                ret = (JSON.parseObject(jsonParams, LinkedTreeMap::class.java) as LinkedTreeMap<String, Any>?)
                        ?: LinkedTreeMap<String, Any>()
            }
        }
        return ret
    }

    /**
     * Converts params to the target class by serializing and parsing them. Null params give null.
     */
    fun <T> getParsedParamsObject(clazz: Class<T>): T? {
        if (params == null) {
            return null
        }
        val jsonParams = JSON.toJSONString(params)
        return JSON.parseObject(jsonParams, clazz)
    }

    fun isRequestMsg(): Boolean {
        return TextUtils.equals("REQUEST", msgType)
    }

    fun isResponseMsg(): Boolean {
        // A RESPONSE with null params does not count as a response.
        return TextUtils.equals("RESPONSE", msgType) && params != null
    }

    companion object {
        /**
         * For example, webViewId "w1" and func "getInfo" give "w1_getInfo_" followed by the
         * current nanoTime value.
         */
        fun buildRequestId(func: String, webViewId: String): String {
            return webViewId + "_" + func + "_" + System.nanoTime()
        }

        @JvmOverloads
        fun buildRequestMsg(webView: IYYWebView, func: String, data: Any? = null): YYJSBMsg {
            val msg = YYJSBMsg()
            msg.msgType = "REQUEST"
            msg.func = func
            msg.reqId = buildRequestId(func, webView.uniqueId())
            // Null data becomes an empty map, so a built request never has null params.
            msg.params = data ?: LinkedTreeMap<String, Any>()
            return msg
        }

        @JvmOverloads
        fun buildSuccessResponseMsg(func: String, reqId: String?, data: Any? = null): YYJSBMsg {
            val msg = YYJSBMsg()
            msg.msgType = "RESPONSE"
            msg.func = func
            msg.reqId = reqId
            val msgResponse = MXJSBMsgResponse()
            // Error code 0 marks success.
            msgResponse.error = 0
            msgResponse.data = data
            msg.params = msgResponse
            return msg
        }

        @JvmOverloads
        fun buildFailedResponseMsg(func: String, reqId: String?, error: Int, errorMessage: String? = null): YYJSBMsg {
            val msg = YYJSBMsg()
            msg.msgType = "RESPONSE"
            msg.func = func
            msg.reqId = reqId
            val msgResponse = MXJSBMsgResponse()
            msgResponse.error = error
            msgResponse.errorMessage = errorMessage
            msg.params = msgResponse
            return msg
        }
    }
}
