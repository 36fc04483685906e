package com.yy.android.yywebview.webview.longpress

/**
 * function : web 长按监听器
 */
interface WebViewLongPressListener {

    /**
     * 响应 web 长按事件
     *
     * @param x web 引起长按 x 坐标，一般情况下是手按在 web 内容上引起的 x 坐标
     * @param y web 引起长按 y 坐标，一般情况下是手按在 web 内容上引起的 y 坐标
     * @param resourceType web 长按内容类型
     * @param extra web 长按内容扩展信息，比如图片 URL 等
     */
    fun onLongPress(x: Int, y: Int, resourceType: Int, extra: String?)

}
