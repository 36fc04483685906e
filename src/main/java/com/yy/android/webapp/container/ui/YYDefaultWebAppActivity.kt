/*
 * Default activity container that takes its layout, web view, nav bar, chat bar, status bar, error
 * page and refresh layout by id from one layout. A bot_url extra is turned into launch params
 * before the base class starts. When animPro lies strictly between 0 and 1, the page is drawn as a
 * lower sheet with a tappable header above it. While resumed the screen stays on; pausing stops
 * synthesized speech and tells the page, and finish releases the speech engine. EventBus handlers
 * request permissions and take audio focus, and the audio permission result opens the chat bar.
 */
package com.yy.android.webapp.container.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yy.android.library.kit.util.FastClickJudge
import com.yy.android.library.kit.util.ScreenUtil
import com.yy.android.library.kit.widget.FitSystemWindowsLinearLayout
import com.yy.android.library.kit.widget.StatusBarFillView
import com.yy.android.webapp.R
import com.yy.android.webapp.container.YYHybridLaunchParams
import com.yy.android.webapp.container.ui.components.IYYWebAppContainerChatBar
import com.yy.android.webapp.container.ui.components.IYYWebAppContainerErrorPage
import com.yy.android.webapp.container.ui.components.IYYWebAppContainerNavBar
import com.yy.android.webapp.container.ui.components.YYWADefaultContainerChatBar
import com.yy.android.webapp.container.ui.components.YYWADefaultContainerErrorPage
import com.yy.android.webapp.container.ui.components.YYWADefaultContainerNavBar
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAppRequestPermissions
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebAudioPlayFinishEvent
import com.yy.android.webapp.jsbridge.basefunchandler.YYWebStopOtherAudioEvent
import com.yy.android.webapp.widget.MicroSynthesisManage
import com.yy.android.yywebview.webview.IYYWebView
import com.yy.android.yywebview.webview.YYWebView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * web app 默认容器
 */
open class YYDefaultWebAppActivity : YYWebAppActivity() {

    /**
     * Built with this activity when the instance is constructed; only the storage request code
     * uses it.
     */
    val rxPermissions = RxPermissions(this)
    /**
     * Null when the intent has no bot_url extra.
     */
    var bot_url: String? = ""
    /**
     * Set only by drawHalfDialogMode; finish reads it.
     */
    private var halfDialogMode: Boolean = false
    /**
     * Taken from the launch params' isOpenTypePresent flag; finish uses it to pick the exit
     * animation.
     */
    private var present: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Opened as the VoiceCall screen (a push or the nav bar), the page to show is bot_url.
        bot_url = intent.getStringExtra("bot_url")
        // An existing launchParams extra takes priority, and this runs before super.onCreate so
        // the base class sees the filled-in params.
        if (!intent.hasExtra("launchParams") && !bot_url.isNullOrEmpty()) {
            intent.putExtra("launchParams", YYHybridLaunchParams().apply { url = bot_url })
        }
        super.onCreate(savedInstanceState)
        Log.e("==dev", "YYDefaultWebAppActivity onCreate");
    }

    override fun doAfterView() {
        // Missing launch params count as not present.
        present = webAppLauncherParams()?.isOpenTypePresent ?: false
        drawHalfDialogMode()
    }

    /**
     * 半屏Dialog样式处理
     */
    private fun drawHalfDialogMode() {
        val webAppLauncherParams = webAppLauncherParams()
        if (webAppLauncherParams != null) {
            val animPro = webAppLauncherParams.animPro
            // Example: screen height 2000 and animPro 0.6 give a header of 2000 × 0.4 = 800 px,
            // leaving the lower 60% for the page; 0 or 1 keeps the full-screen layout.
            if (animPro > 0 && animPro < 1) {
                halfDialogMode = true
                val screenHeight = ScreenUtil.getScreenHeight(this)
                val splitLength = screenHeight * (1 - animPro)
                val layoutParams = findViewById<View>(R.id.mxHybridPresentHeader).layoutParams
                layoutParams.height = splitLength.toInt()
                // The status bar is hidden because the header now fills the top of the screen.
                containerStatusBar()?.visibility = View.GONE
                findViewById<View>(R.id.mxHybridPresentHeader).layoutParams = layoutParams
                findViewById<View>(R.id.mxHybridPresentHeader).setOnClickListener {
                    // Tapping the header acts as back; FastClickJudge drops rapid repeat taps.
                    if (!FastClickJudge.isFastDoubleClick()) {
                        onBackPressed()
                    }
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        Log.e("==test", "YYWebDefaultWebAppActivity onResume");
        // Added on each resume and cleared on each pause, so the screen stays on only while this
        // activity is in front.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        Log.e("==test", "YYDefaultWebAppActivity onPause");
        // Playback stops and the page gets an onSpeechSynthesizerStop event, so its own state
        // matches the stopped audio.
        MicroSynthesisManage.getInstance().stopPlayAudio()
        val playFinishEvent = YYWebAudioPlayFinishEvent()
        playFinishEvent.funName = "onSpeechSynthesizerStop"
        EventBus.getDefault().post(playFinishEvent)
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    }

    override fun finish() {
        // The root background is cleared in sheet mode before the activity finishes.
        if (halfDialogMode) {
            val rootView = findViewById<FitSystemWindowsLinearLayout>(R.id.mxHybridActivityRootView)
            rootView.setBackgroundColor(Color.TRANSPARENT)
        }
        // Stop and release run only when the speech engine was initialized.
        if (MicroSynthesisManage.isInit){
            MicroSynthesisManage.getInstance().onSpeechStop()
            MicroSynthesisManage.getInstance().onRelease()
        }
        super.finish()
        // The transition is overridden right after super.finish so it applies to this exit.
        if (present) {
            overridePendingTransition(R.anim.mxwa_anim_activity_slide_in_up, R.anim.mxwa_anim_activity_slide_out_up)
        }
    }

    override fun webAppContainerLayoutId(): Int {
        return R.layout.mxwa_activity_mxhybrid
    }

    /**
     * Each component getter calls findViewById on every call and returns null if the id is missing
     * from the layout.
     */
    override fun webView(): IYYWebView? {
        return findViewById<YYWebView>(R.id.mxHybridWebview)
    }

    override fun containerSafeBackView(): ImageView? {
        return findViewById(R.id.mxHybridLoadingBack)
    }

    override fun containerSRL(): SmartRefreshLayout? {
        return findViewById(R.id.mxHybridSRL)
    }

    override fun containerNavBar(): IYYWebAppContainerNavBar? {
        return findViewById<YYWADefaultContainerNavBar>(R.id.mxHybridNavBar)
    }

    override fun containerChatBar(): IYYWebAppContainerChatBar? {
        return findViewById<YYWADefaultContainerChatBar>(R.id.mxChatBar)
    }

    override fun containerStatusBar(): View? {
        return findViewById<StatusBarFillView>(R.id.mxHybridStatusBar)
    }

    override fun containerErrorPage(): IYYWebAppContainerErrorPage? {
        return findViewById<YYWADefaultContainerErrorPage>(R.id.mxHybridError)
    }

    /**
     * Null until the first stopOtherAppAudio event; set by stopOtherAppAudio.
     */
    var mAudioManager: AudioManager? = null

    /**
     * Only whether event.permissions is non-empty is checked. The audio and storage codes both
     * request the same fixed three permissions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: YYWebAppRequestPermissions) {
        if (event.permissions.isNotEmpty()) {
            Log.e("==test", "onEvent permission")
            if (event.requestCode == YYWADefaultContainerChatBar.REQUEST_CODE_AUDIO) {
                // Asked by the activity itself, so the answer reaches onRequestPermissionsResult,
                // which opens the chat bar.
                requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), YYWADefaultContainerChatBar.REQUEST_CODE_AUDIO)
            } else if (event.requestCode == YYWADefaultContainerChatBar.REQUEST_CODE_STORAGE) {
                // requestEach emits one result per permission; a denial marked do-not-ask-again
                // (no rationale) shows a toast about granting it in settings, while a plain denial
                // is only silent.
                rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe {
                            if (it.granted) {
                                Log.e("==test", "it granted:${it.name}")
                            } else if (!it.shouldShowRequestPermissionRationale) {
                                Log.e("==test", "it fail:${it.name}")
                                ToastUtils.showLong("请到应用设置页面授予相应权限后，继续使用本程序")
                            }
                        }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(webStopOtherAudioEvent: YYWebStopOtherAudioEvent) {
        // Only the stopOtherAppAudio function name acts; other names are ignored.
        if (webStopOtherAudioEvent.funName == "stopOtherAppAudio") {
            stopOtherAppAudio()
        }
    }

    /**
     * On permanent loss the focus is given up; gain and transient losses are only logged.
     */
    private val mAudioFocusChange = object : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    Log.e("==test", "AUDIOFOCUS_GAIN")
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    Log.e("==test", "AUDIOFOCUS_LOSS")
                    mAudioManager!!.abandonAudioFocus(this)
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    Log.e("==test", "AUDIOFOCUS_LOSS_TRANSIENT")
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    Log.e("==test", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
                }
                else -> {
                }
            }
        }
    }

    /**
     * The service is fetched again on each call; asking for full focus on the music stream makes
     * other apps' players lose focus.
     */
    private fun stopOtherAppAudio() {
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        mAudioManager!!.requestAudioFocus(mAudioFocusChange, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }


    override fun onDestroy() {
        // Gives up the focus taken by stopOtherAppAudio, so other apps may play again.
        mAudioManager?.abandonAudioFocus(mAudioFocusChange)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        LogUtils.e("---------onRequestPermissionsResult------")

        // For the audio code the chat bar opens only when every result is PERMISSION_GRANTED.
        // Any denial, or an interrupted request with no results, returns before super is called.
        if (requestCode == YYWADefaultContainerChatBar.REQUEST_CODE_AUDIO) {
            if (grantResults.isEmpty()) {
                return
            }
            for (e in grantResults) {
                if (e != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            containerChatBar()?.openChatBar()
        }
        // Other request codes go straight to super; for the audio code, super is reached only
        // after the chat bar opens.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
