package com.yy.android.webapp.offline.entity

/**
 * Every field defaults to an empty string but may be set to null.
 */
class YYUrlSeg {
    //原始url
    var url: String? = ""

    //url携带的hash mark
    var sep: String? = ""

    //url的data参数
    var urlSeg: String? = ""
}
