/*
 * Maps any failure from the network layer to a NetException. An existing NetException passes
 * through unchanged. Any other error becomes code "500", with a message chosen by whether the
 * device currently reports network availability.
 */
package com.chat.qsai.foundation.net

import android.content.Context

import com.yy.android.lib.net.exception.DefaultExceptionConverter
import com.yy.android.lib.net.exception.NetException
import com.yy.android.library.kit.util.HardwareUtils

class AppNetErrorConverter(private val context: Context) : DefaultExceptionConverter() {

    override fun convertException(exception: Throwable): NetException {
        exception.printStackTrace()
        return if (exception is NetException) {
            exception
        } else if (HardwareUtils.isNetworkAvailable(context)) {
            NetException("500", "Server Error!")
        } else {
            NetException("500", "Bad network!")
        }
    }

}
