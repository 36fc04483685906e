package com.yy.android.webapp.jsbridge.basefunchandler

/**
 * Plain holder for a single nullable fileName, empty by default.
 */
class YYWebFileEvent {

    /*****基础参数*****/
    var fileName: String? = ""
}
