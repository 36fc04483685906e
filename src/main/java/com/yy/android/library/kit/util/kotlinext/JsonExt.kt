/*
 * An extension on any receiver, nullable too, that hands it to JSON.toJSONString.
 */
package com.yy.android.library.kit.util.kotlinext

import com.yy.android.library.kit.util.JSON

fun Any?.toJsonString(): String = JSON.toJSONString(this)
