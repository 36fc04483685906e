/*
 * Runtime exception carrying a string status code alongside a nullable message.
 */
package com.yy.android.lib.net.exception

class NetException(val code: String, message: String?) : RuntimeException(message)
