/*
 * Contract for a response: success flag, code, optional data and message.
 */
package com.yy.android.lib.net.response

interface IResponseEntity<Data> {
    fun success(): Boolean
    fun code(): String?
    fun data(): Data?
    fun message(): String?
}
