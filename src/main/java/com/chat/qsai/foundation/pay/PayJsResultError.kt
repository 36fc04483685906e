package com.chat.qsai.foundation.pay

/**
 * Why a payment did not succeed: a PayJsResult code or an activity result code, and a message.
 */
class PayJsResultError {
    var code: Int = 0
    var message: String? = null
}
