/*
 * Intercepts two web-page bridge calls: one asks whether a payment channel and method are
 * supported, the other starts a payment, and each is answered through the callback passed in. Both
 * paths parse the request into PayJsParams. Only channel CHANNEL_STRIPE with method
 * METHOD_GOOGLE_PAY goes further; every other combination gets a false or NOT_SUPPORT answer. A
 * payment registers a listener on the hosting BaseActivity, then launches GooglePayBridgeActivity
 * for a result, and the listener turns the returned result code into a PayJsResult. Every reply,
 * failures included, is sent as a success-type bridge message with the outcome in its body.
 */
package com.chat.qsai.foundation.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.gson.internal.LinkedTreeMap
import com.yy.android.lib.context.ActivityResultListener
import com.yy.android.lib.context.BaseActivity
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.funcintercept.IYYJSBFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

class PayJSBFuncInterceptor: IYYJSBFuncInterceptor {
    companion object {
        const val FUNC_IS_SUPPORT_METHOD = "isSupportPayment"
        const val FUNC_REQUEST_PAYMENT = "requestPayment"

        const val CHANNEL_STRIPE = "stripe"

        const val METHOD_GOOGLE_PAY = 4

        const val GOOGLEPAY_MERCHANT_NAME = "SampleMerchant"
        const val GOOGLEPAY_COUNTRY_CODE = "SG"
    }
    /**
     * Matches exactly the two names that handleJSFuncRequest dispatches on, and any other name
     * falls through there without a callback.
     */
    override fun isJSFuncIntercept(func: String): Boolean {
        return func==FUNC_IS_SUPPORT_METHOD || func == FUNC_REQUEST_PAYMENT
    }

    override fun handleJSFuncRequest(context: Context, webView: IYYWebView, mxJSBridge: YYJSBridge, func: String, reqId: String?, reqMsg: YYJSBMsg, callback: YYJSRequestHandleCallback) {
        if (func == FUNC_IS_SUPPORT_METHOD) {
            judgeSupportPayChannel(func, reqId, reqMsg, callback)
        } else if (func == FUNC_REQUEST_PAYMENT) {
            handlePay(context, func, reqId, reqMsg, callback)
        }
    }

    /**
     * Replies true only when the channel equals CHANNEL_STRIPE, the method equals
     * METHOD_GOOGLE_PAY and GooglePayChecker reports support; for example, channel "stripe" with
     * method 3 answers false. A null params object becomes an empty channel and so also answers
     * false.
     */
    private fun judgeSupportPayChannel(func: String, reqId: String?, reqMsg: YYJSBMsg, callback: YYJSRequestHandleCallback) {
        val params = reqMsg.getParsedParamsObject(PayJsParams::class.java)
        val channel = params?.channel ?: ""
        if (!TextUtils.equals(channel, CHANNEL_STRIPE)) {
            callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, buildSupportResp(false)))
            return
        }
        if (params?.method == METHOD_GOOGLE_PAY) {
            val isSupport = GooglePayChecker.isSupportGooglePay()
            if (isSupport) {
                callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, buildSupportResp(true)))
            } else {
                callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, buildSupportResp(false)))
            }
        } else {
            callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, buildSupportResp(false)))
        }

    }

    /**
     * Wraps the flag in a one-entry map under the key "result", which becomes the response body.
     */
    private fun buildSupportResp(result: Boolean): LinkedTreeMap<String, Any> {
        val res = LinkedTreeMap<String, Any>()
        res["result"] = result
        return res
    }

    /**
     * Every branch sends exactly one callback. A null params object, another channel, another
     * method, or a context that is not a BaseActivity each get a NOT_SUPPORT failure body, because
     * googlePay needs BaseActivity to register for the activity result.
     */
    private fun handlePay(context: Context, func: String, reqId: String?, reqMsg: YYJSBMsg, callback: YYJSRequestHandleCallback) {
        val payJsParams = reqMsg.getParsedParamsObject(PayJsParams::class.java)
        payJsParams?.let { params ->
            if (TextUtils.equals(params.channel, CHANNEL_STRIPE)) {
                if (params.method == METHOD_GOOGLE_PAY) {
                    if (context is BaseActivity) {
                        googlePay(context, func, reqId, callback, params)
                    } else {
                        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, PayJsResult.buildFailedBody(PayJsResult.ERROR_CODE_NOT_SUPPORT)))
                    }
                } else {
                    callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, PayJsResult.buildFailedBody(PayJsResult.ERROR_CODE_NOT_SUPPORT)))
                }
            } else {
                callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, PayJsResult.buildFailedBody(PayJsResult.ERROR_CODE_NOT_SUPPORT)))
            }
        } ?: run {
            callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, PayJsResult.buildFailedBody(PayJsResult.ERROR_CODE_NOT_SUPPORT)))
        }
    }

    /**
     * The listener is added before startActivityForResult so the result is observed when it
     * returns. It claims only request code 1227, the same code passed below, and returns false for
     * any other request code. Any resultCode other than OK or CANCELED is forwarded unchanged as
     * the error code.
     */
    private fun googlePay(context: BaseActivity, func: String, reqId: String?, callback: YYJSRequestHandleCallback, payParams: PayJsParams) {
        context.addActivityResultListener(object: ActivityResultListener {
            /*
                Activity.RESULT_OK：支付成功
                Activity.RESULT_CANCELED：取消
                其他 resultCode：失败，错误信息取自 "_message"
                */
            override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                if (requestCode == 1227) {
                    when(resultCode) {
                        Activity.RESULT_OK -> {
                            callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, PayJsResult.buildSuccessBody()))
                        }
                        Activity.RESULT_CANCELED -> {
                            callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, PayJsResult.buildCancelBody()))
                        }
                        else -> {
                            val errorMsg = data?.getStringExtra("_message") ?: ""
                            callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, PayJsResult.buildFailedBody(resultCode, errorMsg)))
                        }
                    }
                    return true
                }
                return false
            }
        })
        // The whole PayJsParams object travels to the bridge activity as a Parcelable extra under
        // "_params".
        context.startActivityForResult(Intent(context, GooglePayBridgeActivity::class.java).putExtra("_params", payParams),
            1227)
    }
}
