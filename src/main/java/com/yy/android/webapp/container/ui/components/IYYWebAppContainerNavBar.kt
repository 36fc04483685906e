/*
 * Declares the container's navigation bar: show, hide or recolor it, reach its back, title, voice
 * call, more and unread count views, each of which may be null, and toggle the optional ones.
 */
package com.yy.android.webapp.container.ui.components

import android.widget.ImageView
import android.widget.TextView

interface IYYWebAppContainerNavBar {
    //显示
    fun navBarShow()

    //隐藏
    fun navBarHide()

    //顶部导航背景色
    fun navBarSetBgColor(color: Int)

    fun navBarBackView(): ImageView?

    //菜单-语音
    fun navBarVoiceCallView(): ImageView?

    fun navBarVoiceCallViewShow()

    fun navBarVoiceCallViewHide()

    fun navBarMoreView(): ImageView?

    fun navBarMoreViewShow()

    fun navBarMoreViewHide()

    //菜单-未读消息
    fun navBarUnReadMessageCountView(): TextView?

    fun navBarUnReadMessageCountViewShow()

    fun navBarUnReadMessageCountViewHide()

    /**
     * Takes a raw count; the default bar writes it as decimal text.
     */
    fun navBarUnReadMessageCountSetText(count: Int)

    fun navBarTitleView(): TextView?

}
