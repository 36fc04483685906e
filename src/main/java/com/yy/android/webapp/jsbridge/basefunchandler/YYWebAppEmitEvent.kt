/*
 * Event posted on EventBus for each successful emit call.
 */
package com.yy.android.webapp.jsbridge.basefunchandler

class YYWebAppEmitEvent {
    /*****基础参数*****/
    var fromViewId = ""
    var params: YYWebAppEmitParams = YYWebAppEmitParams()
}
