/*
 * Response payload with an optional string and a nullable needAction flag defaulting to false.
 */
package com.chat.qsai.foundation.iap

class PayFinishResp {
    var data: String? = null
    var needAction: Boolean? = false
}
