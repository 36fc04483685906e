/*
 * Answers two JS bridge calls from a web page. One reports the app's permission and notification
 * state as a map of status strings. The other replies at once and then opens a system settings
 * screen for the app. isJSFuncIntercept decides which names reach handleJSFuncRequest, which
 * branches on the exact name. Statuses come from permissionIntToStr and the two constants; the
 * settings jump tries the notification settings screen first and falls back to the app details
 * page.
 */
package com.yy.android.webapp.exp.jsapi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.NotificationUtils
import com.google.gson.internal.LinkedTreeMap
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.webapp.jsbridge.basefunchandler.IYYJSBBaseFuncInterceptor
import com.yy.android.webapp.jsbridge.funcintercept.YYJSRequestHandleCallback
import com.yy.android.webapp.jsbridge.protocol.YYJSBMsg
import com.yy.android.yywebview.webview.IYYWebView

import io.reactivex.android.schedulers.AndroidSchedulers

class YYWebAppBaseFunc_AppAuthorizeHandler: IYYJSBBaseFuncInterceptor {

    companion object {
        /**
         * Any state other than granted maps to NotDetermined, so a denied permission and one never
         * asked for are reported the same way.
         */
        private const val Authorized = "authorized"
        private const val NotDetermined = "not determined"
    }

    /**
     * Only these exact, case-sensitive names are routed to this handler.
     */
    private val funcs = arrayOf("getAppAuthorizeSetting", "openAppAuthorizeSetting")

    override fun isJSFuncIntercept(func: String): Boolean {
        return funcs.contains(func)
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
        if (func == "getAppAuthorizeSetting") {
            callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId, genPermissionsMap(context)))
        } else if (func == "openAppAuthorizeSetting") {
            // The success reply goes out before the screen is opened, so the page is never told
            // whether the jump worked.
            callback.onResult(YYJSBMsg.buildSuccessResponseMsg(func, reqId))
            // startActivity runs on the main thread; if the context is not an Activity (for
            // example an application context), nothing opens even though success was already sent.
            AndroidSchedulers.mainThread().scheduleDirect {
                if (context is Activity) {
                    goSettings(context)
                }
            }
        }
    }

    private fun goSettings(activity: Activity) {
        val intent = Intent()
        val applicationInfo = activity.applicationInfo
        val pkg = activity.packageName
        try {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            // NEW_TASK together with CLEAR_TASK starts the settings screen in its own fresh task,
            // apart from the web page's task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("android.provider.extra.APP_PACKAGE", pkg)
            intent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)
            intent.putExtra("app_package", pkg)
            intent.putExtra("app_uid", applicationInfo.uid)
            activity.startActivity(intent)
        } catch (e: Exception) {
            // Reached when the notification settings screen cannot be started; the same Intent is
            // reused, so extras from the first attempt stay on it.
            e.printStackTrace()
            //出现异常则跳转到应用设置界面
            try {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.putExtra("package", pkg)
                // The package: data URI picks which app's details page opens; a failure here is
                // swallowed with no reply to the page.
                intent.data = Uri.fromParts("package", pkg, null)
                activity.startActivity(intent)
            } catch (ingored: Exception) {
            }
        }
    }

    /**
     * Each permission is checked live on every call; LinkedTreeMap keeps the keys in insertion
     * order.
     */
    private fun genPermissionsMap(activity: Context): LinkedTreeMap<String, Any> {
        val permissionsMap = LinkedTreeMap<String, Any>()
        permissionsMap.put("albumAuthorized", permissionIntToStr(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)))
        permissionsMap.put("bluetoothAuthorized", permissionIntToStr(ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH)))
        permissionsMap.put("cameraAuthorized", permissionIntToStr(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)))
        permissionsMap.put("locationAuthorized", permissionIntToStr(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)))
        // Inverted sense: true means fine location is not granted, so the page gets at most coarse
        // accuracy.
        permissionsMap.put("locationReducedAccuracy", ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        permissionsMap.put("microphoneAuthorized", permissionIntToStr(ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)))
        // All four notification keys share this one app-wide flag and always carry the same value.
        val notificationEnabled = NotificationUtils.areNotificationsEnabled()
        permissionsMap.put("notificationAuthorized", if (notificationEnabled) Authorized else NotDetermined)
        permissionsMap.put("notificationAlertAuthorized", if (notificationEnabled) Authorized else NotDetermined)
        permissionsMap.put("notificationBadgeAuthorized", if (notificationEnabled) Authorized else NotDetermined)
        permissionsMap.put("notificationSoundAuthorized", if (notificationEnabled) Authorized else NotDetermined)

        permissionsMap.put("phoneCalendarAuthorized", permissionIntToStr(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR)))

        return  permissionsMap
    }

    /**
     * For example, PERMISSION_GRANTED (0) becomes "authorized" and PERMISSION_DENIED (-1) becomes
     * "not determined".
     */
    private fun permissionIntToStr(status: Int) = if (status == PackageManager.PERMISSION_GRANTED) Authorized else NotDetermined

}
