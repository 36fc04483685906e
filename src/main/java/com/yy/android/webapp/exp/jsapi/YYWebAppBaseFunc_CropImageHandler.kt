/*
 * Lets a web page crop a local image. A file path comes in "src" and an optional aspect ratio in
 * "cropScale"; the handler starts the UCrop screen and writes the output into the app cache
 * folder. The reply is not sent by handleJSFuncRequest itself but by an ActivityResultListener
 * registered on the hosting BaseActivity, which calls onResult when the crop request code returns.
 * A missing src, a context that is not a BaseActivity, or any thrown error gets an immediate
 * failure reply with code 500.
 */
package com.yy.android.webapp.exp.jsapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.google.gson.internal.LinkedTreeMap
import com.yalantis.ucrop.UCrop
import com.yy.android.lib.context.ActivityResultListener
import com.yy.android.lib.context.BaseActivity
import com.yy.android.library.kit.util.FileHelper
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.IYYJSBBaseFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File

class YYWebAppBaseFunc_CropImageHandler: IYYJSBBaseFuncInterceptor {

    override fun isJSFuncIntercept(func: String): Boolean {
        return TextUtils.equals(func, "cropImage")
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
        AndroidSchedulers.mainThread().scheduleDirect {
            try {
                val paramsMap = reqMsg.parsedParamsMap
                // Values that are not strings throw on the cast and end in the catch block's
                // failure reply.
                val src = paramsMap["src"] as String?
                var cropScale = paramsMap["cropScale"] as String?
                if (cropScale == null) {
                    // A missing ratio is treated like an empty one, which leaves the crop aspect
                    // free.
                    cropScale = ""
                }
                if (!TextUtils.isEmpty(src) && context is BaseActivity) {
                    // The listener is registered before uCrop.start, so the result cannot arrive
                    // unheard. It returns true only for REQUEST_CROP and false otherwise, leaving
                    // other request codes to other listeners.
                    val listener = object : ActivityResultListener {
                        override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                            if (requestCode == UCrop.REQUEST_CROP) {
                                // resultCode is not checked; a null Intent or an output Uri with
                                // no path both lead to a failure reply through onResult.
                                if (data != null) {
                                    val resultUri = UCrop.getOutput(data)
                                    val path = if (resultUri != null) resultUri.path else null
                                    onResult(callback, func, reqId, path)
                                } else {
                                    onResult(callback, func, reqId, null)
                                }
                                return true
                            }
                            return false
                        }
                    }
                    context.addActivityResultListener(listener)
                    // clip
                    val file = File(src!!)
                    val appCacheFolder = FileHelper.getAppCacheFolder(context)
                    // The output is named "crop_" plus the source file name, e.g. /sdcard/a.jpg
                    // becomes <cache>/crop_a.jpg, so cropping another a.jpg overwrites the earlier
                    // result.
                    val destinationUri = Uri.fromFile(File(appCacheFolder, "crop_" + file.name))
                    val uCrop = UCrop.of(Uri.fromFile(file), destinationUri)
                    if (!TextUtils.isEmpty(cropScale)) {
                        // "16:9" gives withAspectRatio(16f, 9f), and "4:3:1" has three parts and
                        // is ignored. "a:b" throws NumberFormatException, which ends in a failure
                        // reply, but only after the listener was added.
                        val scaleSplitList = cropScale.split(":")
                        if (scaleSplitList.size == 2) {
                            uCrop.withAspectRatio(scaleSplitList[0].toFloat(), scaleSplitList[1].toFloat())
                        }
                    }
                    uCrop.start(context)
                } else {
                    callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500))
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500))
            }
        }
    }

    private fun onResult(
        callback: YYJSRequestHandleCallback, func: String, reqId: String?, tempFilePath: String?
    ) {
        // A null or empty path gives failure 500; otherwise the path is returned under
        // "tempFilePath".
        if (TextUtils.isEmpty(tempFilePath)) {
            callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 500))
        } else {
            callback.onResult(YYJSBMsg.buildSuccessResponseMsg(
                    func, reqId, LinkedTreeMap<String, Any?>().apply {
                this["tempFilePath"] = tempFilePath
            }))
        }
    }

}
