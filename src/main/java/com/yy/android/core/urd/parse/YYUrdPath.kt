/*
 * Route node from urd.json that the parser matches against incoming URLs and ranks by urlPattern
 * length when several relative nodes match.
 */
package com.yy.android.core.urd.parse

import android.text.TextUtils

class YYUrdPath : Comparable<YYUrdPath> {
    var id: String? = ""
    var urlPattern: String? = ""
    var path: String? = ""
    var desc: String? = ""
    var relative:Int=0
    /**
     * Set by the parser to the owning action's name whenever this node matches.
     */
    var _action: String? = ""

    /**
     * relative为1时按urlPattern包含关系匹配
     */
    fun _isRelative(): Boolean {
        return relative == 1
    }


    /**
     * 按urlPattern长度升序排序
     */
    override fun compareTo(other: YYUrdPath): Int {
        // Null and empty patterns both count as length 0, so they sort first.
        val length = if (TextUtils.isEmpty(urlPattern)) {
            0
        } else {
            (urlPattern ?: "").length
        }
        val otherLength = if (TextUtils.isEmpty(other.urlPattern)) {
            0
        } else {
            (other.urlPattern ?: "").length
        }
        return length.compareTo(otherLength)
    }
}
