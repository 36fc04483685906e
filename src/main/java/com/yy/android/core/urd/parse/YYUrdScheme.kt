/*
 * JSON model for one top-level scheme entry grouping its action nodes.
 */
package com.yy.android.core.urd.parse

class YYUrdScheme {
    var scheme: String? = ""
    var data: ArrayList<YYUrdAction>? = null
}
