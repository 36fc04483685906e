/*
 * Adapts the config server's JSON to the network library: success means only that data is
 * non-null, and message is always null.
 */
package com.chat.qsai.foundation.webapp

import com.yy.android.lib.net.response.IResponseEntity

class XuanwuResp<Data> : IResponseEntity<Data> {
    var code: String? = null
    var data: Data? = null
    override fun code(): String? {
        return code
    }

    override fun data(): Data? {
        return data
    }

    override fun success(): Boolean {
        return data != null
    }

    override fun message(): String? {
        return null
    }
}
