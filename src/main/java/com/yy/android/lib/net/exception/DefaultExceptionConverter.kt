/*
 * Maps any Throwable to a NetException: a NetException passes through unchanged, an IOException
 * becomes code 502 and anything else becomes code 500.
 */
package com.yy.android.lib.net.exception

import com.google.gson.JsonParseException
import java.io.IOException

/**
 * 默认的异常转化，可继承自定义
 */
open class DefaultExceptionConverter : INetExceptionConverter {
    override fun convert(exception: Throwable): NetException {
        return convertException(exception)
    }

    /**
     * JsonParseException gets the same 500 result as the fallback branch.
     */
    open fun convertException(exception: Throwable): NetException =
        when (exception) {
            is NetException -> exception
            is IOException -> NetException("502", "Bad Gateway")
            is JsonParseException -> NetException("500", "Internal Server Error")
            else -> NetException("500", "Internal Server Error")
        }
}
