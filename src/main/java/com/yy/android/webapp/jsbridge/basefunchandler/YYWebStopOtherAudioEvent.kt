package com.yy.android.webapp.jsbridge.basefunchandler

/**
 * Plain holder for a single nullable funName, empty by default.
 */
class YYWebStopOtherAudioEvent {
    /*****基础参数*****/
    var funName: String? = ""
}
