/*
 * Contract for turning any Throwable into a NetException with a string code.
 */
package com.yy.android.lib.net.exception

/**
 * 网络异常转化，可自定义替换默认的
 */
interface INetExceptionConverter {
    fun convert(exception: Throwable): NetException
}
