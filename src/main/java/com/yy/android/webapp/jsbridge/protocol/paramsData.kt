/*
 * Nullable placeholder string plus an enable flag that starts as true.
 */
package com.yy.android.webapp.jsbridge.protocol

class paramsData {
    var placeholder: String? = null
    var enable: Boolean? = true
}
