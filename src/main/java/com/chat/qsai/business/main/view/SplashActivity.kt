/*
 * Gates app start on protocol consent and then hands off to the main screen. onCreate either shows
 * the consent dialog or goes to initOnCreate. Accepting in the first or second dialog sets
 * userProtocol on the application, initializes the SDKs and runs initOnCreate, while declining the
 * second dialog finishes the activity. initOnCreate either shows the splash layout and schedules
 * jumpToMain after 1500 ms, or, when a MainActivity already exists, finishes at once and passes
 * the deeplink Uri and push_id straight to Deeplinker. jumpToMain forwards the same deeplink and
 * push_id as extras of a /main route request.
 */
package com.chat.qsai.business.main.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat

import club.daltelio.baselibrary.net.retrofit.BaseRetrofit
import club.daltelio.baselibrary.yytacker.YYTacker

import com.chat.qsai.business.main.R
import com.chat.qsai.business.main.model.SplashModel
import com.chat.qsai.foundation.base.InfiniteApplication
import com.chat.qsai.foundation.cookie.Cookies
import com.chat.qsai.foundation.push.PushDeviceTokenService
import com.chat.qsai.foundation.push.PushMessageManage
import com.chat.qsai.foundation.urd.Deeplinker
import com.chat.qsai.foundation.util.L
import com.chat.qsai.foundation.util.ProtocolDialog
import com.chat.qsai.foundation.util.activityExist
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushRegisterCallback
import com.yy.android.core.urd.common.UrdUriRequest
import com.yy.android.lib.context.BaseActivity
import com.yy.android.lib.net.request.request
import com.yy.android.library.kit.util.ScreenUtil
import com.yy.android.library.kit.util.applifecycle.AppContext
import com.yy.android.yywebview.webview.YYWebView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * Entry screen. Until the user has accepted the protocol, the consent dialog shows first;
 * otherwise startup goes straight to initOnCreate.
 */
class SplashActivity : BaseActivity() {


    /**
     * Retrofit service built once per activity instance; its uploadDeviceToken call is sent from
     * the push registration success callback.
     */
    val pushDeviceTokenService: PushDeviceTokenService =
        BaseRetrofit.createService(
            PushDeviceTokenService::class.java
        )

    private val splashModel = SplashModel()

    /**
     * Consent flag kept on the application object rather than the activity, so it outlives this
     * instance; the getter and setter only delegate to InfiniteApplication.
     */
    var userProtocol: Boolean
        get() = (application as InfiniteApplication).userProtocol
        set(protocol) {
            (application as InfiniteApplication).userProtocol = protocol
        }

    /**
     * Created at the end of initOnCreate on every path that does not return early, and destroyed
     * in onDestroy; it stays null before that, so callers must use safe calls.
     */
    private var splashCacheWebView: YYWebView? = null

    /**
     * Captured from the launch intent in initOnCreate and read later by jumpToMain, which runs
     * after the delay.
     */
    private var deeplinkUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtil.setStatusBarOverWindow(this, false, true)
        super.onCreate(savedInstanceState)
        val deviceToken = Cookies.getCookieFromWeb("system_device_token")
        Log.e("==test", "Splash onCreate deviceToken:$deviceToken")
        // Until the user has accepted the protocol, the consent dialogs come first.
        if (!userProtocol) {
            showProtocolDialog(savedInstanceState)
        } else {
            initOnCreate(savedInstanceState)
        }
    }

    /**
     * Runs only after consent: onCreate calls it when userProtocol is already true, and each
     * dialog's accept button calls it after setting the flag.
     */
    private fun initOnCreate(savedInstanceState: Bundle?) {
            L.w("Deeplinker", "onCreate")
            // If the launcher icon starts this activity again on top of an existing task, this
            // copy just finishes so the user returns to that task as it was; a non-launcher
            // intent, such as a deeplink, still goes on.
            if (!isTaskRoot) {
                L.w("Deeplinker", "isTaskRoot")
                val intent = this.intent
                if (intent != null) {
                    val action = intent.action
                    if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                        finish()
                        return
                    }
                }
            }
            deeplinkUri = intent?.data
            val pushId = intent?.getStringExtra("push_id")
            // A count of 1 or less is taken as a fresh start with nothing but the splash open, so
            // the normal delayed jump runs.
            val activitiesCount = AppContext.lifecycle().activitiesNum
            L.w("Deeplinker", "now activitiesNum = $activitiesCount")
            if (activitiesCount <= 1) {
                L.w("Deeplinker", "normal init")
                setContentView(R.layout.main_activity_splash)
                delayJumpToMain()
            } else {
                // Another activity is open: if MainActivity is among them, the deeplink goes
                // straight to Deeplinker instead of launching a second main screen.
                if (AppContext.lifecycle().activityExist(MainActivity::class.java)) {
                    L.w("Deeplinker", "MainActivity exist, just finish")
                    // Reports this activity as destroyed to the lifecycle tracker before finish
                    // and before the deeplink is handled, rather than waiting for the real
                    // onDestroy callback.
                    AppContext.lifecycle().onActivityDestroyed(this)
                    finish() //don't jump to Main again !
                    deeplinkUri?.let {
                        Deeplinker.handleDeeplink(it.toString(), pushId)
                    }
                } else {
                    // Other activities exist but none is MainActivity, so the normal splash path
                    // runs to start it.
                    L.w("Deeplinker", "MainActivity not exist, re start Main")
                    setContentView(R.layout.main_activity_splash)
                    delayJumpToMain()
                }
            }
            splashCacheWebView = YYWebView(this)
    }

    /**
     * Posts jumpToMain on the main thread 1500 ms later; nothing cancels it, so jumpToMain itself
     * checks isAlive before navigating.
     */
    private fun delayJumpToMain() {
        AndroidSchedulers.mainThread()
            .scheduleDirect({ jumpToMain() }, 1500, TimeUnit.MILLISECONDS)
    }

    private fun initAppSDK() {
        (application as InfiniteApplication).initSDK()
    }

    private fun jumpToMain() {
        if (isAlive) {
            // Turns the stored Uri into a string, giving an empty string when there is none or
            // when the conversion throws.
            val deeplink = try {
                if (deeplinkUri != null) {
                    deeplinkUri.toString()
                } else {
                    ""
                }
            } catch (e: Exception) {
                ""
            }

            val urdUriRequest = UrdUriRequest(this, "/main")
            // Only a non-empty deeplink that is not the literal text "null" is passed on as
            // deeplink_from_splash, so /main gets no such extra on a plain launch.
            if (!TextUtils.isEmpty(deeplink) && !TextUtils.equals(deeplink, "null")) {
                urdUriRequest.putExtra("deeplink_from_splash", deeplink)
            }
            // push_id is read again from the current intent rather than cached, and forwarded only
            // when non-empty.
            val pushId = intent?.getStringExtra("push_id")
            if (!TextUtils.isEmpty(pushId)) {
                urdUriRequest.putExtra("push_id", pushId)
            }
            urdUriRequest.start()
            // Finishing after start removes the splash from the back stack, so Back from the main
            // screen does not return here.
            finish()
        }
    }

    private fun jumpToUserProtocol() {
        val uri = Uri.parse("https://app.example/policy/terms-of-service")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    private fun jumpToPrivacyProtocol() {
        val uri = Uri.parse("https://app.example/policy/privacy")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    /**
     * Builds the first consent dialog: the two link phrases are found by indexOf in the tip text,
     * coloured blue and made clickable without underline, and each opens its policy page through
     * an ACTION_VIEW intent.
     */
    private fun showProtocolDialog(savedInstanceState: Bundle?) {
        val message = resources.getString(R.string.main_privacy_tips)
        val userProtocolTips = resources.getString(R.string.main_privacy_tips_title1)
        val privacyProtocolTips = resources.getString(R.string.main_privacy_tips_key2)
        // indexOf gives -1 when a phrase is absent from the message, and setSpan then throws, so
        // the message string must contain both phrases.
        val startIndex = message.indexOf(userProtocolTips)
        val privacyStartIndex = message.indexOf(privacyProtocolTips)
        val spanMessage = SpannableString(message)
        spanMessage.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue)),
            startIndex,
            startIndex + userProtocolTips.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spanMessage.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue)),
            privacyStartIndex,
            privacyStartIndex + privacyProtocolTips.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        val userProtocolClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                jumpToUserProtocol()
            }

            // Only the underline is turned off here; the blue comes from the ForegroundColorSpan
            // set over the same range.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }

        val privacyProtocolClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                jumpToPrivacyProtocol()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }

        spanMessage.setSpan(
            userProtocolClick,
            startIndex,
            startIndex + userProtocolTips.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spanMessage.setSpan(
            privacyProtocolClick,
            privacyStartIndex,
            privacyStartIndex + privacyProtocolTips.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // 创建对话框
        ProtocolDialog.Builder(this)
            .setTitle("温馨提示")
            .setMessage(spanMessage)
            .setPositiveButton("确定") { dia, which ->
                dia?.dismiss()
                // Order matters: the flag is stored first, then the SDKs are initialised, then
                // normal startup runs with the original savedInstanceState.
                userProtocol = true
                initAppSDK()
                initOnCreate(savedInstanceState)
            }
            .setNegativeButton("取消") { dia, _ ->
                dia?.dismiss()
                // Declining the first time does not exit; a second dialog gives one more chance to
                // accept.
                showProtocolDialogAgain(savedInstanceState)
            }
            .create()
            .show()
    }

    /**
     * Second consent dialog with its own message text and a different resource for the first link
     * phrase. Accepting follows the same path as the first dialog. Declining finishes the activity
     * without storing consent, so the dialogs appear again on the next launch.
     */
    private fun showProtocolDialogAgain(savedInstanceState: Bundle?) {
        val message = resources.getString(R.string.main_privacy_tips2)
        val userProtocolTips = resources.getString(R.string.main_privacy_tips_key1)
        val privacyProtocolTips = resources.getString(R.string.main_privacy_tips_key2)
        val startIndex = message.indexOf(userProtocolTips)
        val privacyStartIndex = message.indexOf(privacyProtocolTips)
        val spanMessage = SpannableString(message)
        spanMessage.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue)),
            startIndex,
            startIndex + userProtocolTips.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spanMessage.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue)),
            privacyStartIndex,
            privacyStartIndex + privacyProtocolTips.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        val userProtocolClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                jumpToUserProtocol()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }

        val privacyProtocolClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                jumpToPrivacyProtocol()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }

        spanMessage.setSpan(
            userProtocolClick,
            startIndex,
            startIndex + userProtocolTips.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spanMessage.setSpan(
            privacyProtocolClick,
            privacyStartIndex,
            privacyStartIndex + privacyProtocolTips.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // 创建对话框
        ProtocolDialog.Builder(this)
            .setTitle("温馨提示")
            .setMessage(spanMessage)
            .setPositiveButton("同意并继续") { dia, which ->
                dia?.dismiss()
                userProtocol = true
                initAppSDK()
                initOnCreate(savedInstanceState)
            }
            .setNegativeButton("放弃使用") { dia, _ ->
                dia?.dismiss()
                finish()
            }
            .create()
            .show()
    }

    /**
     * Registers the device with the push service and, on success, stores the token and uploads it.
     */
    private fun initUmengSDK() {
        PushMessageManage.init(applicationContext)
        YYTacker.registerUmengDeviceToken()
        val mPushAgent = PushAgent.getInstance(applicationContext)
        mPushAgent.register(object : UPushRegisterCallback {
            // The token is stored as the cookie that uploadDeviceToken's request carries.
            override fun onSuccess(deviceToken: String?) {
                Log.e("==test", "Splash onSuccess:$deviceToken")
                YYTacker.registerUmengDeviceTokenSuccess()
                Cookies.putCookieToWeb("system_device_token", deviceToken!!)
                request(requestFunc = {
                    pushDeviceTokenService.uploadDeviceToken()
                })

            }

            // Failure is only logged and tracked; no cookie is written and nothing is retried.
            override fun onFailure(code: String?, message: String?) {
                Log.e("==test", "Splash onFail")
                YYTacker.registerUmengDeviceTokenFail()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView created in initOnCreate; it stays null if initOnCreate never
        // reached that line, hence the safe call.
        splashCacheWebView?.destroy()
    }
}
