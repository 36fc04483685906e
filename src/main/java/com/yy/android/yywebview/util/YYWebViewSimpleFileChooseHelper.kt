/*
 * Connects WebView's file chooser to an Activity or Fragment result. onShowFileChooser stores the
 * page's callback and launches the chooser intent with a fixed request code. The host must forward
 * onActivityResult to handleFileChooserResult, which parses the chosen URIs and delivers them. At
 * most one callback is pending at a time, and each one is answered at most once, with null when
 * nothing was picked or launching failed.
 */
package com.yy.android.yywebview.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.fragment.app.Fragment
import java.util.Arrays

class YYWebViewSimpleFileChooseHelper {

    companion object {
        /**
         * handleFileChooserResult matches on this code, so it must differ from other request codes
         * the host uses.
         */
        private const val REQUEST_COMMON_MODE = 22301
    }

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    private var activity: Activity? = null

    private var fragment: Fragment? = null

    constructor(activity: Activity) {
        this.activity = activity
    }

    constructor(fragment: Fragment) {
        this.fragment = fragment
    }

    fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?) {
        if (fileChooserParams == null || filePathCallback == null) return

        if (activity == null && fragment == null) return
        // Answers any earlier pending callback with null before the new one is stored, so the old
        // request is not left waiting.
        executeCallback(null)

        this.filePathCallback = filePathCallback

        var intent: Intent? = null
        // createIntent exists only from Lollipop on. Below that, intent stays null and the throw
        // below cancels the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = fileChooserParams.createIntent()
        }

        try {
            if (intent == null) throw NullPointerException("create intent failed!")
            // The activity is preferred when both exist, though each constructor sets only one of
            // them.
            if (this.activity != null) {
                activity?.startActivityForResult(intent, REQUEST_COMMON_MODE)
            } else if (this.fragment != null) {
                fragment?.startActivityForResult(intent, REQUEST_COMMON_MODE)
            } else {
                throw NullPointerException("find context failed!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On any launch failure the page is told that nothing was picked.
            executeCallback(null)
        }
    }

    fun handleFileChooserResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Only this helper's request code is consumed. Returning false lets the host handle other
        // results.
        if (requestCode in arrayOf(
                REQUEST_COMMON_MODE)) {
            try {
                // parseResult gives null when the user cancels or resultCode is not RESULT_OK.
                val uris = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                if (uris != null) {
                    MXWebViewLogger.d("handleFileChooserResult, result " + Arrays.toString(uris))
                } else {
                    MXWebViewLogger.w("handleFileChooserResult, result = null")
                }
                // A null result is passed through as well, which tells WebView the choice was
                // cancelled.
                executeCallback(uris)
            } catch (e: Exception) {
                MXWebViewLogger.e("handleFileChooserResult, result = null", e)
                executeCallback(null)
            }
            return true
        }
        return false
    }

    /**
     * Clearing the field after the call ensures each callback runs at most once, and the early
     * return makes extra calls do nothing.
     */
    private fun executeCallback(data: Array<Uri>?) {
        if (this.filePathCallback == null) return

        this.filePathCallback?.onReceiveValue(data)
        this.filePathCallback = null
    }

}
