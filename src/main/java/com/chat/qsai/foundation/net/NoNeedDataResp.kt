/*
 * Response type for calls whose payload is ignored: data() always returns a text summary of code
 * and message instead of a parsed body.
 */
package com.chat.qsai.foundation.net

class NoNeedDataResp : CommonResp<String>() {

    override fun data() = "code = ${code()}, message = ${message()}"

}
