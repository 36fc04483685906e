package com.yy.android.webapp.jsbridge.basefunchandler

/**
 * Plain holder for a single nullable funName, empty by default.
 */
class YYWebAudioPlayFinishEvent {
    /*****基础参数*****/
    var funName: String? = ""
}
