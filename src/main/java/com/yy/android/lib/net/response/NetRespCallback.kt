/*
 * Receives a request's outcome; exception handling is optional and does nothing by default.
 */
package com.yy.android.lib.net.response

import com.yy.android.lib.net.exception.NetException

interface NetRespCallback<Data> {

    fun onResult(success: Boolean, data: Data?, code: String, message: String?)
    fun onException(e: NetException) {}
}
