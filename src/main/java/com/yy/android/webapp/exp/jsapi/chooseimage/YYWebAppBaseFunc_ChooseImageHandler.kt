/*
 * Answers the web page's chooseImage bridge call by letting the user pick or shoot photos and
 * returning their file details. The request is parsed and checked on the main thread, then routed
 * to the gallery, the camera, or an action sheet listing the allowed sources. Gallery and camera
 * both compress through YYWAImageCompressEngine, and on a pick or a cancel they funnel into
 * onResult, which sends the success response. Bad parameters get a 400 reply, and a context that
 * is not an AppCompatActivity gets 500.
 */
package com.yy.android.webapp.exp.jsapi.chooseimage

import android.content.Context
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.internal.LinkedTreeMap
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.yy.android.lib.context.view.dialog.BaseActionSheetDialog
import com.yy.android.webapp.exp.jsapi.R
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.IYYJSBBaseFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File

class YYWebAppBaseFunc_ChooseImageHandler : IYYJSBBaseFuncInterceptor {

    /**
     * Only the exact name chooseImage is claimed by this interceptor.
     */
    override fun isJSFuncIntercept(func: String): Boolean {
        return TextUtils.equals(func, "chooseImage")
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
        // The work runs on the main thread because it shows dialogs and starts selector screens;
        // this method returns before any reply is sent.
        AndroidSchedulers.mainThread().scheduleDirect {
            //先检查
            val parsedParamsObject = reqMsg.getParsedParamsObject(YYWAChooseImageParams::class.java)
            // A request that fails to parse, has a count of zero or less, or lists no source type
            // gets 400 without any UI being shown.
            if (parsedParamsObject == null || !parsedParamsObject.isValid()) {
                callback.onResult(
                    YYJSBMsg.buildFailedResponseMsg(
                        func,
                        reqId,
                        400
                    )
                )
                return@scheduleDirect
            }
            //show dialog
            if (context is AppCompatActivity) {
                // The selector and the action sheet need an AppCompatActivity host; any other
                // context gets 500 in the else branch.
                showChooseImageDialog(context, func, reqId, reqMsg, parsedParamsObject, callback)
            } else {
                //无法处理
                callback.onResult(
                    YYJSBMsg.buildFailedResponseMsg(
                        func,
                        reqId,
                        500
                    )
                )
            }
        }
    }

    private val albumSupportImageExts = arrayOf("jpg", "jpeg", "png")

    private fun showChooseImageDialog(
        context: AppCompatActivity,
        func: String,
        reqId: String?,
        reqMsg: YYJSBMsg,
        reqParams: YYWAChooseImageParams,
        callback: YYJSRequestHandleCallback
    ) {
        // A single known source skips the sheet. Otherwise each album or camera entry adds one
        // item, in list order and including duplicates, and unknown strings add nothing:
        // ["camera","album"] shows camera then album, while ["video"] shows only the cancel item.
        if (reqParams.sourceType.size == 1 && reqParams.sourceType.get(0) == "album") {
            goAlbum(context, func, reqId, reqParams.count, callback)
        } else if (reqParams.sourceType.size == 1 && reqParams.sourceType.get(0) == "camera") {
            goCamera(context, func, reqId, callback)
        } else {
            BaseActionSheetDialog.create(context).apply {
                for (type in reqParams.sourceType) {
                    if (TextUtils.equals("album", type)) {
                        addItem(context.getString(R.string.mxwa_choose_from_album), View.OnClickListener {
                            // A failure while opening the gallery is reported as 500 instead of
                            // escaping the click handler.
                            try {
                                goAlbum(context, func, reqId, reqParams.count, callback)
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                callback.onResult(
                                    YYJSBMsg.buildFailedResponseMsg(
                                        func,
                                        reqId,
                                        500
                                    )
                                )
                            }
                        })
                    } else if (TextUtils.equals("camera", type)) {
                        addItem(context.getString(R.string.mxwa_choose_from_camera), View.OnClickListener {
                            try {
                                goCamera(context, func, reqId, callback)
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                callback.onResult(
                                    YYJSBMsg.buildFailedResponseMsg(
                                        func,
                                        reqId,
                                        500
                                    )
                                )
                            }
                        })
                    }
                }
                // Dismissing the sheet or pressing cancel still answers the page, as a success
                // with an empty tempFiles list, so the request is not left without a reply.
                setOnCancelListener {
                    onResult(callback, func, reqId, ArrayList())
                }
                addCancelItem().setOnActionSheetCancelListener {
                    onResult(callback, func, reqId, ArrayList())
                }.disableScrollBottomHide().show()
            }
        }
    }

    private fun goCamera(
        activity: AppCompatActivity,
        func: String,
        reqId: String?,
        callback: YYJSRequestHandleCallback
    ) {
        // The camera path uses neither count nor the Glide engine. A null result list is treated
        // as empty, and a cancel also yields an empty success.
        PictureSelector.create(activity)
            .openCamera(SelectMimeType.ofImage())
            .setCompressEngine(YYWAImageCompressEngine)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    onResult(callback, func, reqId, result ?: ArrayList<LocalMedia>())
                }

                override fun onCancel() {
                    onResult(callback, func, reqId, ArrayList())
                }
            })
    }

    private fun goAlbum(
        context: AppCompatActivity,
        func: String,
        reqId: String?,
        maxSelectCount: Int,
        callback: YYJSRequestHandleCallback
    ) {
        // The gallery hides its own camera tile and caps the selection at the requested count; for
        // example, count 3 lets at most three images be ticked.
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(YYWAGlideEngine)
            .isDisplayCamera(false)
            .setMaxSelectNum(maxSelectCount)
            .setCompressEngine(YYWAImageCompressEngine)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    onResult(callback, func, reqId, result ?: ArrayList<LocalMedia>())
                }

                override fun onCancel() {
                    onResult(callback, func, reqId, ArrayList())
                }
            })
    }

    /**
     * Builds {tempFiles: [{path, size, width, height}, ...]} in the order received and sends it as
     * a success response. An empty list still produces a success with an empty array.
     */
    private fun onResult(
        callback: YYJSRequestHandleCallback,
        func: String,
        reqId: String?,
        result: ArrayList<LocalMedia>
    ) {
        val newResult = LinkedTreeMap<String, Any>()
        val resultArr = ArrayList<Any>()
        for (media in result) {
            try {
                val newItem = LinkedTreeMap<String, Any>()
                // Compressed media report the compressed file and its byte length read from disk;
                // width and height come from the media entry in both branches.
                if (media.isCompressed) {
                    newItem.put("path", media.compressPath)
                    newItem.put("size", File(media.compressPath).length())
                    newItem.put("width", media.width)
                    newItem.put("height", media.height)
                } else {
                    // Uncompressed media fall back to the real path and the size the selector
                    // recorded.
                    newItem.put("path", media.realPath)
                    newItem.put("size", media.size)
                    newItem.put("width", media.width)
                    newItem.put("height", media.height)
                }
                resultArr.add(newItem)
            } catch (ex: Exception) {
                // entries that fail are left out of the result
            }
        }
        newResult.put("tempFiles", resultArr)
        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, newResult))
    }
}
