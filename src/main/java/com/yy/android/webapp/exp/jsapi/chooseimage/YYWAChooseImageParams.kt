/*
 * Holds the parsed chooseImage request options; isValid rejects a non-positive count or an empty
 * sourceType list.
 */
package com.yy.android.webapp.exp.jsapi.chooseimage

class YYWAChooseImageParams {
    // 数量限制
    var count: Int = 1

    // "album" | "camera"
    var sourceType: ArrayList<String> = ArrayList()

    fun isValid(): Boolean {
        if (count <= 0) {
            return false
        }
        if (sourceType.isEmpty()) {
            return false
        }
        return true
    }
}
