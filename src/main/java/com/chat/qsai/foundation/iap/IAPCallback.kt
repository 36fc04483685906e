/*
 * Single-method callback reporting success, with code 0, empty message and null value by default.
 */
package com.chat.qsai.foundation.iap

interface IAPCallback<Value> {
    fun onResult(success: Boolean, code: Int = 0, msg: String = "", value: Value? = null)
}
