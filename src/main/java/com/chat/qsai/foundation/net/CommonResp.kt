/*
 * Response envelope implementing IResponseEntity. Success means the code is exactly "0" or "200".
 * The payload is taken from data, falling back to body when data is null.
 */
package com.chat.qsai.foundation.net

import android.text.TextUtils

import com.yy.android.lib.net.response.IResponseEntity

open class CommonResp<Data> : IResponseEntity<Data> {
    var code: String? = null

    var message: String? = null

    var data: Data? = null
    var body: Data? = null

    override  fun code(): String? {
        return code
    }

    override  fun data(): Data? {
        if (data != null) {
            return data
        }
        return body
    }

    override fun message(): String? {
        return message
    }

    /**
     * TextUtils.equals returns false for a null code, so a response without a code is never a
     * success.
     */
    override fun success(): Boolean  = TextUtils.equals(code(), "0") ||TextUtils.equals(code(), "200")
}
