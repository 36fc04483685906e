/*
 * Android update fields kept as strings, empty until a response sets them.
 */
package com.chat.qsai.business.main.model

class VersionInfoEntity{
    /**
     * Android版本需要更新
     */
    var softUpdate:String = ""

    /**
     * Android版本强制更新
     */
    var forceUpdate:String = ""
}
