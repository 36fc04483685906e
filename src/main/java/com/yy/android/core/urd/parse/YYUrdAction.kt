package com.yy.android.core.urd.parse

class YYUrdAction {
    /**
     * "nativePage" or "blockBox": how the parser completes the matched paths.
     */
    var action: String? = ""
    var paths: ArrayList<YYUrdPath>? = null
}
