/*
 * Serves four JS bridge calls from a web page as native UI: showModal opens an alert dialog,
 * showActionSheet opens a list of choices, and showLoading and hideLoading are answered with
 * success alone. isJSFuncIntercept decides which calls reach handleJSFuncRequest, which moves all
 * its work onto the Android main thread before parsing or building anything. Each dialog replies
 * through the given callback from its button, item or cancel listeners, so the answer arrives when
 * the user acts, not when handleJSFuncRequest returns.
 */
package com.yy.android.webapp.exp.jsapi.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import com.yy.android.lib.context.view.dialog.BaseActionSheetDialog
import com.yy.android.lib.context.view.dialog.BaseAlertDialog
import com.yy.android.library.kit.util.FastClickJudge
import com.yy.android.webapp.exp.jsapi.R
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.IYYJSBBaseFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView
import io.reactivex.android.schedulers.AndroidSchedulers

class YYWebAppBaseFunc_DialogHandler : IYYJSBBaseFuncInterceptor {
    /**
     * The only names accepted; the when in handleJSFuncRequest covers exactly these four, so it
     * has no else branch.
     */
    private val funcs = arrayOf("showModal", "showActionSheet","showLoading","hideLoading")

    override fun isJSFuncIntercept(func: String): Boolean {
        return funcs.contains(func)
    }

    override fun handleJSFuncRequest(context: Context, webView: IYYWebView, mxJSBridge: YYJSBridge, func: String, reqId: String?, reqMsg: YYJSBMsg, callback: YYJSRequestHandleCallback) {
        // scheduleDirect posts the block to the main thread, where dialogs must be created and
        // shown, so this method returns at once and every reply is sent later from there.
        AndroidSchedulers.mainThread().scheduleDirect {
            when (func) {
                "showModal" -> {
                    val reqParams = reqMsg.getParsedParamsObject(YYWebAppShowModalReqBody::class.java)
                    // A body that cannot be parsed into YYWebAppShowModalReqBody gets a failure
                    // response with code 400 and no dialog is shown.
                    if (reqParams == null) {
                        callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 400))
                        return@scheduleDirect
                    }
                    // One map per dialog, shared by all of its listeners; each listener adds its
                    // key and sends the whole map in a success response.
                    val result = ArrayMap<String, Any?>()

                    val dialog = BaseAlertDialog.create(context)
                    dialog.setTitleContent(reqParams.title)
                    dialog.setSubContent(reqParams.content)

                    // Dismissing the dialog by cancel gives the same cancel: true reply as the
                    // negative button.
                    dialog.setOnCancelListener(DialogInterface.OnCancelListener {
                        result["cancel"] = true
                        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, result))
                    })

                    // With showCancel false only the confirm button is added; a null or empty
                    // cancelText falls back to the mxwa_cancel string.
                    if (reqParams.showCancel) {
                        val text = if (TextUtils.isEmpty(reqParams.cancelText)) context.getString(R.string.mxwa_cancel) else reqParams.cancelText
                        if (!TextUtils.isEmpty(reqParams.cancelColor)) {
                            // Color.parseColor throws on text it cannot read, such as "blue-ish";
                            // the exception is swallowed, so the button keeps its default color.
                            try {
                                dialog.setNegativeColor(Color.parseColor(reqParams.cancelColor))
                            } catch (e: Exception) {
                            }
                        }

                        dialog.setNegativeTextClick(text, View.OnClickListener {
                            // Taps that FastClickJudge reports as a fast repeat under the key
                            // "neg" return early and send no second reply.
                            if (FastClickJudge.isFastDoubleClick("neg")) {
                                return@OnClickListener
                            }
                            result["cancel"] = true
                            callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, result))
                        })
                    }

                    // Same fallback as the cancel text: a null or empty confirmText shows the
                    // mxwa_sure string.
                    val text = if (TextUtils.isEmpty(reqParams.confirmText)) context.getString(R.string.mxwa_sure) else reqParams.confirmText
                    if (!TextUtils.isEmpty(reqParams.confirmColor)) {
                        try {
                            dialog.setPositiveColor(Color.parseColor(reqParams.confirmColor))
                        } catch (e: Exception) {
                        }
                    }

                    dialog.setPositiveTextClick(text, View.OnClickListener {
                        if (FastClickJudge.isFastDoubleClick("pos")) {
                            return@OnClickListener
                        }
                        result["confirm"] = true
                        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, result))
                    })

                    dialog.show()
                }

                "showActionSheet" -> {
                    val reqParams = reqMsg.getParsedParamsObject(YYWebAppShowActionSheetReqBody::class.java)
                    // A missing or empty itemList gets code 400 before any sheet is built, so a
                    // shown sheet has at least one choice.
                    if (reqParams == null || reqParams.itemList == null || reqParams.itemList!!.isEmpty()) {
                        callback.onResult(YYJSBMsg.buildFailedResponseMsg(func, reqId, 400))
                        return@scheduleDirect
                    }

                    val result = ArrayMap<String, Any?>()
                    val dialog = BaseActionSheetDialog.create(context)
                    // Each listener captures its own index i, so tapping the third item replies
                    // tapIndex: 2.
                    for (i in 0 until reqParams.itemList!!.size) {
                        dialog.addItem(reqParams.itemList!!.get(i), View.OnClickListener {
                            if (FastClickJudge.isFastDoubleClick("item")) {
                                return@OnClickListener
                            }
                            result["tapIndex"] = i
                            callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, result))
                        })
                    }
                    // Cancelling the sheet answers cancel: true, as showModal's cancel does.
                    dialog.setOnActionSheetCancelListener {
                        result["cancel"] = true
                        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, result))
                    }
                    dialog.addCancelItem()

                    dialog.show()
                }

                "showLoading", "hideLoading" -> {
                    // No loading indicator is shown or hidden here; both calls just get a success
                    // response with no payload, so the page's request completes.
                    callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
                }
            }
        }
    }
}
