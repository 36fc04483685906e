/*
 * Holds two nullable strings that both default to empty.
 */
package com.yy.android.webapp.offline.entity

class VHostRoutePathEntity {
    var f: String? = ""

    var i: String? = ""
}
