/*
 * Records where each touch goes down and, on a later long click, reports that point with the
 * WebView's hit-test type and extra to the listener. It must be registered as both touch and
 * long-click listener on the view, so that the down point is stored before onLongClick reads it.
 */
package com.yy.android.yywebview.webview.longpress

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import com.yy.android.yywebview.util.MXWebViewLogger
import com.yy.android.yywebview.webview.YYWebView

/**
 * function : 处理长按事件
 */
class YYWebViewLongPressHandler(private val webView: YYWebView,
                                private val webViewLongPressListener: WebViewLongPressListener)
    : View.OnLongClickListener, View.OnTouchListener {

    /**
     * 手指触摸 web 的位置
     */
    private var hitTouchX: Float = 0f
    private var hitTouchY: Float = 0f

    override fun onLongClick(v: View?): Boolean {
        val result: WebView.HitTestResult? = webView.hitTestResult
        // Hits whose extra is null or empty are not reported.
        if (null != result && !TextUtils.isEmpty(result.extra)) {
            MXWebViewLogger.d("WebView onLongClick, hit type = ${result.type} hit extra = ${result.extra}")
            // The stored view-relative coordinates are truncated to Int.
            webViewLongPressListener.onLongPress(hitTouchX.toInt(), hitTouchY.toInt(), result.type, result.extra)
        }
        // Returning false leaves the long click unconsumed, so the WebView's own handling still
        // runs.
        return false
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event!!.action == MotionEvent.ACTION_DOWN) {
            hitTouchX = event.x
            hitTouchY = event.y
        }
        // Returning false lets the WebView keep processing every touch event.
        return false
    }

}
