package com.chat.qsai.testing

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * Robolectric's WebView has no provider, so getHandler() is null and a posted evaluateJavascript
 * is dropped; here it is the main thread's handler, as on a device.
 */
@Implements(WebView::class)
class ShadowHandlerWebView : ShadowWebView() {
    @Implementation
    fun getHandler(): Handler = Handler(Looper.getMainLooper())
}
