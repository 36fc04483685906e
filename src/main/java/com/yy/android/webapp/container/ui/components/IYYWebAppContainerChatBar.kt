/*
 * Declares the chat bar that a web app container drives: show, hide, bind a bridge, enable its
 * buttons and open it.
 */
package com.yy.android.webapp.container.ui.components

import com.yy.android.webapp.jsbridge.YYJSBridge

interface IYYWebAppContainerChatBar {
    //显示
    fun chatBarShow()

    //隐藏
    fun chatBarHide()

    fun setJSBridge(mxJSBridge: YYJSBridge)

    fun setChatBtnEnable(enable: Boolean)

    fun setTextSentEnable(enable: Boolean)

    fun openChatBar()
}
