/*
 * Mutable holder for pop-back fields, starting as an empty pattern, zero count and null data.
 */
package com.yy.android.webapp.jsbridge.basefunchandler.entity

import com.google.gson.internal.LinkedTreeMap

class PopToParams {

    // 退回的路由
    var urlPattern: String = ""
    // 退回页面的数量
    var delta: Int = 0
    // 透传参数
    var data: LinkedTreeMap<String, Any>? = null
}
