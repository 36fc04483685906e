package com.yy.android.webapp.jsbridge.basefunchandler

/**
 * Plain holder for an audio code, a playing flag, a funName and a file.
 */
class YYWebAudioIsPlayingEvent {
    /*****基础参数*****/
    var code: Int = 0
    var isPlaying: Boolean  = false
    var funName: String? = ""
    var file: String? = ""
}
