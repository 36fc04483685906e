/*
 * Handles the JS bridge call "saveImageToPhotosAlbum" by downloading an image URL into the
 * device's public Pictures directory through the system DownloadManager. isJSFuncIntercept routes
 * only that function name here. handleJSFuncRequest checks connectivity, posts a
 * storage-permission request event on EventBus, then reads the URL from the request parameters on
 * the main thread and passes it to saveRemoteUrl. The permission event is posted and the
 * main-thread work is scheduled one after the other, with no wait for a permission result in
 * between. The callback is answered with a success message or with failure code 500.
 */
package com.yy.android.webapp.exp.jsapi

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.webkit.MimeTypeMap

import com.yy.android.library.kit.util.HardwareUtils
import com.yy.android.library.kit.util.WebUtils
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.IYYJSBBaseFuncInterceptor
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAppRequestPermissions
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.security.InvalidParameterException

import org.greenrobot.eventbus.EventBus

class YYWebAppBaseFunc_SaveImageToPhotosAlbum : IYYJSBBaseFuncInterceptor {
    companion object {
        /**
         * Request code attached to the storage permission event that handleJSFuncRequest posts.
         */
        const val REQUEST_CODE_STORAGE = 10002
    }

    override fun interceptPriority(): Int? {
        return super.interceptPriority()
    }


    override fun isJSFuncIntercept(func: String): Boolean {
        return TextUtils.equals(func, "saveImageToPhotosAlbum")
    }

    override fun handleJSFuncRequest(
        context: Context,
        webView: IYYWebView,
        mxJSBridge: YYJSBridge,
        func: String,
        reqId: String?,
        reqMsg: YYJSBMsg,
        callback: YYJSRequestHandleCallback
    ) {
        // Without a network the request fails at once with code 500, and no permission event is
        // posted.
        if (HardwareUtils.isNetworkAvailable(context)) {
            val reqPermissionsSubEvent = YYWebAppRequestPermissions()
            reqPermissionsSubEvent.permissions = (
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
            reqPermissionsSubEvent.requestCode = REQUEST_CODE_STORAGE
            EventBus.getDefault().post(reqPermissionsSubEvent)
            // Parameter parsing and the download run on the Android main thread, scheduled right
            // after the permission event is posted rather than after any permission result.
            AndroidSchedulers.mainThread().scheduleDirect {
                try {
                    val params = reqMsg.parsedParamsMap

                    // filePath takes precedence, and imageUrl is read only when filePath is
                    // missing or empty. If both are empty, the InvalidParameterException below
                    // becomes a 500 response. A non-String value makes the cast throw, which also
                    // ends in 500.
                    var remoteUrl = params["filePath"] as String?
                    if (TextUtils.isEmpty(remoteUrl)) {
                        remoteUrl = params["imageUrl"] as String?
                    }
                    if (TextUtils.isEmpty(remoteUrl)) {
                        throw InvalidParameterException()
                    }
                    saveRemoteUrl(context, remoteUrl!!)
                    // Success means saveRemoteUrl returned without throwing, which happens once
                    // the download is queued, not once the file is written.
                    callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500))
                }
            }
        } else {
            callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500))
        }
    }

    private fun saveRemoteUrl(context: Context, remoteUrl: String) {
        // Strings that WebUtils.isUrl rejects are skipped without an exception, so the caller
        // still reports success.
        if (WebUtils.isUrl(remoteUrl)) {
            var fileExt = MimeTypeMap.getFileExtensionFromUrl(remoteUrl)
            if (TextUtils.isEmpty(fileExt)) {
                fileExt = "jpg"
            }
            // The wildcard MIME type stays when the extension has no known mapping; for "png" it
            // becomes "image/png".
            var mimeType = "image/*"
            try {
                val newMimeType: String? =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt)
                if (newMimeType != null) {
                    mimeType = newMimeType
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A millisecond timestamp makes the name, e.g. "img_<millis>.png", so saves made in
            // different milliseconds get different files.
            val filename = "img_" + System.currentTimeMillis() + "." + fileExt
            // getSystemService may return null, and then nothing is queued and no error is raised.
            val downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
            downloadManager?.apply {
                // The download may use Wi-Fi or mobile data, including roaming. It shows a
                // notification that stays after completion and is written to the public Pictures
                // directory under the generated name.
                enqueue(
                    DownloadManager.Request(Uri.parse(remoteUrl))
                        .setTitle(filename)
                        .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(true)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setMimeType(mimeType)
                        .setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_PICTURES,
                            filename
                        )
                )
            }
        }
    }

}
