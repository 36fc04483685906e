/*
 * Params of an emit call; the emit handler requires a non-empty event.
 */
package com.yy.android.webapp.jsbridge.basefunchandler

import com.google.gson.internal.LinkedTreeMap

class YYWebAppEmitParams {

    /*****基础参数*****/
    var event: String? = ""
    var includeSelf = false
    var data: LinkedTreeMap<String, Any>? = null
}
