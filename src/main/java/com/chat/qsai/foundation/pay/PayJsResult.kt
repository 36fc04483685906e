/*
 * Builds the response bodies for payment requests. Only buildSuccessBody sets result to true, and
 * the cancel and failure builders attach a PayJsResultError instead of info.
 */
package com.chat.qsai.foundation.pay

import com.google.gson.internal.LinkedTreeMap

class PayJsResult {
    var result: Boolean = false
    var info: LinkedTreeMap<String, Any>? = null
    var error: PayJsResultError? = null

    companion object {
        const val ERROR_CODE_CANCEL = 3000
        const val ERROR_CODE_NOT_SUPPORT = 4000
        @JvmStatic
        @JvmOverloads
        fun buildSuccessBody(info: LinkedTreeMap<String, Any>? = null): PayJsResult {
            val result = PayJsResult()
            result.result = true
            result.info = info
            return result
        }

        /**
         * A cancel is a failure with the fixed code ERROR_CODE_CANCEL and no message.
         */
        @JvmStatic
        fun buildCancelBody(): PayJsResult {
            val result = PayJsResult()
            result.result = false
            val error = PayJsResultError()
            error.code = ERROR_CODE_CANCEL
            result.error = error
            return result
        }

        /**
         * The code is taken as given: PayJSBFuncInterceptor passes either ERROR_CODE_NOT_SUPPORT
         * or the bridge activity's raw resultCode.
         */
        @JvmStatic
        @JvmOverloads
        fun buildFailedBody(code: Int, message: String? = null): PayJsResult {
            val result = PayJsResult()
            result.result = false
            val error = PayJsResultError()
            error.code = code
            error.message = message
            result.error = error
            return result
        }
    }
}
