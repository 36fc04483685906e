/*
 * Adds separate onSuccess and onFailed handlers to the response callback, while its own onResult
 * defaults to doing nothing.
 */
package com.yy.android.lib.net.response

import com.yy.android.lib.net.exception.NetException

interface NetDataRespCallback<Data> : NetRespCallback<Data> {
    override fun onResult(success: Boolean, data: Data?, code: String, message: String?) {}
    override fun onException(e: NetException) { super.onException(e) }
    fun onSuccess(data: Data, code: String, message: String?)
    fun onFailed(code: String, msg: String?)
}
