/*
 * Sets up Umeng push for the app and relays its callbacks. preInit passes the key and channel to
 * UMConfigure.preInit. init then configures UMConfigure with PushConstants, installs the message
 * and click handlers through pushSetting and registers for a device token. In the main process
 * only, it also registers Xiaomi offline push. A successful registration writes the token to the
 * system_device_token web cookie and then calls the device-token upload endpoint. The remaining
 * helpers read or open the system notification settings and keep a notification_agreement flag in
 * preferences.
 */
package com.chat.qsai.foundation.push

import android.app.Notification
import android.content.Context
import android.util.Log
import club.daltelio.baselibrary.net.retrofit.BaseRetrofit
import club.daltelio.baselibrary.yytacker.YYTacker
import com.chat.qsai.foundation.cookie.Cookies
import com.chat.qsai.foundation.util.Pref
import com.google.gson.Gson
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.message.entity.UMessage
import com.yy.android.lib.net.NetRepository
import com.yy.android.lib.net.request.request
import org.android.agoo.xiaomi.MiPushRegistar

class PushMessageManage : NetRepository() {

    companion object {

        /**
         * Built once with the companion object and shared by every registration callback.
         */
        private val pushDeviceTokenService =
            BaseRetrofit.createService(PushDeviceTokenService::class.java)


        fun preInit(context: Context) {
            Log.e("==test", "PushMessageManage preInit")
            UMConfigure.preInit(
                context,
                PushConstants.APP_KEY,
                PushConstants.CHANNEL
            )
        }

        fun init(context: Context) {
            Log.e("==test", "PushMessageManage init")
            UMConfigure.init(
                context,
                PushConstants.APP_KEY,
                PushConstants.CHANNEL,
                UMConfigure.DEVICE_TYPE_PHONE,
                PushConstants.MESSAGE_SECRET
            )
            val mPushAgent = PushAgent.getInstance(context)
            // The resource package is a fixed name, not context.packageName.
            mPushAgent.setResourcePackageName("com.chat.qsai")
            pushSetting(context)
            YYTacker.registerUmengDeviceToken()
            mPushAgent.register(object : UPushRegisterCallback {
                override fun onSuccess(deviceToken: String?) {
                    Log.e("==test", "pushmessagemanage deviceToken:" + deviceToken)
                    // Logs the cookie value left from before this callback; it is overwritten
                    // below.
                    Log.e("==test", "register deviceToken:" + Cookies.getCookieFromWeb("system_device_token"))
                    YYTacker.registerUmengDeviceTokenSuccess()
                    // deviceToken is force-unwrapped, so a null token in a success callback throws
                    // here before the upload starts.
                    Cookies.putCookieToWeb("system_device_token", deviceToken!!)

                    // Started only after the cookie is set; the request carries no body of its
                    // own.
                    request(requestFunc = {
                        pushDeviceTokenService.uploadDeviceToken()
                    })
                }

                override fun onFailure(errCode: String?, errDesc: String?) {
                    Log.e("==test", "register failed,code:" + errCode + " desc:" + errDesc)
                    // Failure is only logged and tracked; no retry is made here.
                    YYTacker.registerUmengDeviceTokenFail()
                }
            })
            //使用完全自定义处理
            mPushAgent.setPushIntentServiceClass(PushMessageService::class.java)
            //小米离线推送
            Log.e("==test", "registerDevicePush before")
            // Xiaomi registration runs only in the main process, even when init runs in another
            // one.
            if (UMUtils.isMainProgress(context)) {
                Log.e("==test", "registerDevicePush")
                registerDevicePush(context)
            }

            Log.e("==test", "registerDevicePush after")
        }


        fun pushSetting(context: Context) {
            val mPushAgent = PushAgent.getInstance(context)
            mPushAgent.displayNotificationNumber = 0

            mPushAgent.messageHandler = object : UmengMessageHandler() {

                /**
                 * 通知的回调方法（通知送达时会回调）
                 */
                override fun dealWithNotificationMessage(context: Context?, msg: UMessage?) {
                    //调用super，会展示通知，不调用super，则不展示通知。
                    super.dealWithNotificationMessage(context, msg)
                    Log.e("==test", "dealWithNotificationMessage:" + msg?.raw)
                }

                /**
                 * 自定义通知栏样式的回调方法
                 */
                override fun getNotification(context: Context?, msg: UMessage?): Notification {
                    Log.e("==test", "getNotification:" + msg?.raw)
                    Log.e("==test", "url:" + msg?.url)
                    val notification = Gson().fromJson(msg?.raw.toString(), NotificationBean::class.java)
                    // UPushNotification is handed the message first; the notification returned is
                    // still the one built by super.
                    UPushNotification.handleNotificationMessage(context, msg)

                    return super.getNotification(context, msg)
                }

                /**
                 * 自定义消息的回调方法
                 */
                override fun dealWithCustomMessage(context: Context?, msg: UMessage?) {
                    // Custom messages go to the default handler first and are then logged.
                    super.dealWithCustomMessage(context, msg)
                    Log.e("==test", "dealWithCustomMessage:" + msg?.raw)
                }


            }

            //处理通知的点击事件，
            mPushAgent.setNotificationClickHandler(object : UmengNotificationClickHandler() {
                // Each click callback keeps the SDK's default action through super and only adds a
                // log line.
                override fun openActivity(context: Context?, msg: UMessage?) {
                    super.openActivity(context, msg)
                    Log.e("==test", "click openActivity:" + msg?.raw)
                }

                override fun launchApp(context: Context?, msg: UMessage?) {
                    super.launchApp(context, msg)

                    Log.e("==test", "click launchApp:" + msg?.raw)

                }

                override fun dismissNotification(context: Context?, msg: UMessage?) {
                    super.dismissNotification(context, msg)
                    Log.e("==test", "click dismissNotification:" + msg?.raw)
                }
            })
        }

        //消息推送
        fun registerDevicePush(context: Context) {
            Log.e("==test", "registerDevicePush")
            // Uses the Xiaomi id and key from PushConstants; the registration result is not
            // checked here.
            MiPushRegistar.register(context, PushConstants.MI_ID, PushConstants.MI_KEY)
        }

        //用户是否开启推送
        fun isNotificationEnable(context: Context): Boolean {
            // Answers from PushAgent, not from NotificationUtils as PushHandler does.
            return PushAgent.getInstance(context).isNotificationEnabled
        }


        //直接跳转通知管理页面
        fun setNotificationEnable(context: Context) {
            // Only opens the system settings page; it does not change the setting itself.
            PushAgent.getInstance(context).openNotificationSettings()
        }

        //获取推送同意标识
        fun hasNotificationAgreement(): Boolean {
            Log.e("==test11", "spName")

            // Reads the flag that setNotificationAgreement writes; until then the result is
            // getBooleanValue's default.
            val hasAgreement = Pref.get().getBooleanValue("notification_agreement")

            Log.e("==test11", "hasAgreement:" + hasAgreement)
            return hasAgreement
        }

        fun setNotificationAgreement() {
            // Only ever writes true; nothing in this class clears the flag.
            Pref.get().putBooleanValue("notification_agreement", true)
        }
    }

}
