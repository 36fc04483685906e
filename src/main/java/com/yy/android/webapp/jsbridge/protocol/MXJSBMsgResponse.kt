/*
 * Payload placed in a response message's params: an error code, an optional message and result
 * data.
 */
package com.yy.android.webapp.jsbridge.protocol

class MXJSBMsgResponse {
    var error: kotlin.Int? = null
    var errorMessage: kotlin.String? = null
    var data: Any? = null
}
