/*
 * Backs the JS bridge storage functions setStorage, getStorage, removeStorage, clearStorage and
 * getStorageInfo with one Android SharedPreferences file holding string values. isJSFuncIntercept
 * accepts exactly those five names. handleJSFuncRequest moves all work to an IO scheduler, opens
 * the preferences file on first use, then dispatches on the function name. The opened file is
 * cached in prefForStorage, so its name is fixed by the mini app id and environment seen on the
 * first request this instance handles. A missing key is answered with code 400, an exception with
 * 500, and every other path with a success message.
 */
package com.yy.android.webapp.exp.jsapi

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.google.gson.internal.LinkedTreeMap
import com.yy.android.library.kit.util.rxjava.FixedSchedulers
import com.yy.android.webapp.YYWebApp
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.IYYJSBBaseFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.webapp.util.YYWALogger
import com.yy.android.yywebview.webview.IYYWebView

class YYWebAppBaseFunc_StorageHandler : IYYJSBBaseFuncInterceptor {

    override fun interceptPriority(): Int? {
        return super.interceptPriority()
    }

    /**
     * Function names this handler claims; the when branches in handleJSFuncRequest cover the same
     * five.
     */
    private val funcsShouldIntercept = arrayOf(
        "setStorage",
        "getStorage",
        "removeStorage",
        "clearStorage",
        "getStorageInfo"
    )

    override fun isJSFuncIntercept(func: String): Boolean {
        return funcsShouldIntercept.contains(func)
    }

    /**
     * Created lazily on the IO thread by the first request and reused afterwards; every branch
     * below dereferences it with !! once the init step has run.
     */
    private var prefForStorage: SharedPreferences? = null

    override fun handleJSFuncRequest(
        context: Context,
        webView: IYYWebView,
        mxJSBridge: YYJSBridge,
        func: String,
        reqId: String?,
        reqMsg: YYJSBMsg,
        callback: YYJSRequestHandleCallback
    ) {
        // All the work runs on the IO scheduler, so the callback is invoked from that thread, not
        // from the caller's.
        FixedSchedulers.io().scheduleDirect {
            if (null == prefForStorage) {
                // An empty mini app id or environment adds nothing to the name; otherwise each
                // adds an underscore-prefixed suffix.
                val miniAppIdExt = if (TextUtils.isEmpty(mxJSBridge.miniAppId))
                    ""
                else
                    "_" + mxJSBridge.miniAppId
                val environmentExt =
                    if (TextUtils.isEmpty(YYWebApp.globalWebAppConfig.environment)) ""
                    else
                        "_" + YYWebApp.globalWebAppConfig.environment
                // Package "a.b", mini app id "42" and environment "test" give
                // "a.b.mxwebapp_storage_pref_42_test"; with both empty the name is
                // "a.b.mxwebapp_storage_pref".
                val prefForStorageName =
                    context.packageName + ".mxwebapp_storage_pref" + miniAppIdExt + environmentExt
                YYWALogger.i("MXWebApp Storage Pref Name = $prefForStorageName")
                prefForStorage =
                    context.getSharedPreferences(prefForStorageName, Context.MODE_PRIVATE)
            }
            val params = reqMsg.parsedParamsMap

            when (func) {
                "setStorage" -> {
                    try {
                        val key = params["key"]
                        if (null == key) {
                            callback.onResult(
                                YYJSBMsg.buildFailedResponseMsg(
                                    func,
                                    reqId,
                                    400
                                )
                            )
                            // Returning from the scheduleDirect block after the 400 response skips
                            // the rest of this branch.
                            return@scheduleDirect
                        }
                        // A non-string key is stored under its toString() text.
                        val keyStr = key.toString()
                        val data = params["data"]
                        // Values are stored as text via toString(); a null or absent data removes
                        // the key instead of storing anything.
                        val dataStr = data?.toString()
                        if (null != dataStr) {
                            // apply() writes asynchronously, so success is reported before the
                            // write reaches disk.
                            prefForStorage!!.edit().putString(keyStr, dataStr).apply()
                        } else {
                            prefForStorage!!.edit().remove(keyStr).apply()
                        }
                        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onResult(
                            YYJSBMsg.buildFailedResponseMsg(
                                func,
                                reqId,
                                500
                            )
                        )
                    }
                }
                "getStorage" -> {
                    try {
                        val key = params["key"]
                        if (null == key) {
                            callback.onResult(
                                YYJSBMsg.buildFailedResponseMsg(
                                    func,
                                    reqId,
                                    400
                                )
                            )
                            return@scheduleDirect
                        }
                        val keyStr = key.toString()
                        // A key with no stored value reads back as an empty string, not null.
                        val data = prefForStorage!!.getString(keyStr, "")

                        // The response payload is a single-entry map, {"data": value}.
                        val userData: MutableMap<String, Any?> = LinkedTreeMap()
                        userData["data"] = data
                        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, userData))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onResult(
                            YYJSBMsg.buildFailedResponseMsg(
                                func,
                                reqId,
                                500
                            )
                        )
                    }
                }
                "removeStorage" -> {
                    try {
                        val key = params["key"]
                        if (null == key) {
                            callback.onResult(
                                YYJSBMsg.buildFailedResponseMsg(
                                    func,
                                    reqId,
                                    400
                                )
                            )
                            return@scheduleDirect
                        }
                        val keyStr = key.toString()
                        // Removing a key that is not present still reports success.
                        prefForStorage!!.edit().remove(keyStr).apply()
                        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onResult(
                            YYJSBMsg.buildFailedResponseMsg(
                                func,
                                reqId,
                                500
                            )
                        )
                    }
                }
                "clearStorage" -> {
                    try {
                        // This clears every key in this handler's preferences file and touches no
                        // other file.
                        prefForStorage!!.edit().clear().apply()
                        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onResult(
                            YYJSBMsg.buildFailedResponseMsg(
                                func,
                                reqId,
                                500
                            )
                        )
                    }
                }
                "getStorageInfo" -> {
                    try {
                        val userData: MutableMap<String, Any?> = LinkedTreeMap()
                        val keys: MutableList<String> = ArrayList()
                        // Only key names are returned, not values, in the iteration order of the
                        // map SharedPreferences returns.
                        val all: Map<String, *> = prefForStorage!!.all
                        for (item in all.entries) {
                            keys.add(item.key)
                        }
                        userData["keys"] = keys
                        // currentSize counts keys, not bytes, so three stored keys give 3;
                        // limitSize is always reported as Int.MAX_VALUE.
                        userData["currentSize"] = keys.size
                        userData["limitSize"] = Int.MAX_VALUE
                        callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, userData))
                    } catch (e: Exception) {
                        e.printStackTrace()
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

        }

    }


}
