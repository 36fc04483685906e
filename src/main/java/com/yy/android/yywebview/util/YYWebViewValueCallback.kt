/*
 * Single-method callback for an asynchronous result; `in` lets a supertype callback be used.
 */
package com.yy.android.yywebview.util

interface YYWebViewValueCallback<in Value> {

    fun onResult(value: Value)

}
