/*
 * Hosts the main screen: a bottom tab bar whose fragments are run by MainTabDelegate, plus
 * handling of deeplinks passed on from the splash screen. initViews opens the tab named by the
 * "_tab" extra, then either launches the new-user guide for a result or handles the pending
 * deeplink and asks for notification permission; onActivityResult does that second step once the
 * guide returns. onNewIntent applies tab switches and deeplinks for later launches. Red-dot events
 * toggle the badge over the book or home tab, and tracking page ids and urls come from whichever
 * fragment is current.
 */
package com.chat.qsai.business.main.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModelProvider
import club.daltelio.baselibrary.net.retrofit.BaseRetrofit
import club.daltelio.baselibrary.view.IYYTrackView
import com.chat.qsai.business.main.R
import com.chat.qsai.business.main.databinding.MainActivityMainBinding
import com.chat.qsai.business.main.viewmodel.MainViewModel
import com.chat.qsai.foundation.base.InfiniteActivity
import com.chat.qsai.foundation.cookie.Cookies
import com.chat.qsai.foundation.push.PushDeviceTokenService
import com.chat.qsai.foundation.push.PushMessageManage
import com.chat.qsai.foundation.urd.Deeplinker
import com.chat.qsai.foundation.util.L
import com.chat.qsai.foundation.pay.GooglePayChecker
import com.chat.qsai.foundation.util.Pref
import com.chat.qsai.foundation.webapp.jsapi.YYWebRedDotMessageEvent
import com.yy.android.lib.context.registerDelegate
import com.yy.android.library.kit.util.FastClickJudge
import com.yy.android.library.kit.util.ScreenUtil
import com.yy.android.library.kit.widget.StatusBarFillView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : InfiniteActivity<MainActivityMainBinding>() {
    private val pushDeviceTokenService: PushDeviceTokenService = BaseRetrofit.createService(PushDeviceTokenService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtil.setStatusBarOverWindow(this, false, true)
        super.onCreate(savedInstanceState)
        Log.e("==test", "MainActivity onCreate")
        Log.e("==test", "Main deviceToken:" + Cookies.getCookieFromWeb("system_device_token"))
    }

    /**
     * Ties the guide launch in initViews to the check in onActivityResult; results with any other
     * request code are ignored here.
     */
    private val REQ_MAIN_GUIDE = 378 //Hard code


    private var updateDialog: VersionUpdateDialog? = null
    private var tabDelegate: MainTabDelegate? = null;
    /**
     * Replaced in initViews by the delegate's own field, so this empty placeholder only exists
     * until then.
     */
    var tabNameNow = ObservableField("")
    private var viewModel: MainViewModel? = null
    /**
     * Deeplink handed over from the splash screen, held until obtainDeeplinkHandle consumes it;
     * null or empty means nothing is pending.
     */
    private var deferDeeplink: String? = null

    companion object {
        /**
         * Static, so these counts are shared by the whole process and outlive any single
         * MainActivity.
         */
        var homeCountResult: Int = 0
        var bookCountResult: Int = 0 // 0-书架；1-首页；
        /**
         * For example, setRedDotMessage(3, 0) sets bookCountResult to 3, while setRedDotMessage(3,
         * 2) sets homeCountResult to 3.
         */
        public fun setRedDotMessage(count: Int, index: Int) {
            Log.e("==kang", "setRedDotMessage count:" + count)
            Log.e("==kang", "setRedDotMessage index:" + index)
            if (index == 0) {
                bookCountResult = count
            } else {
                // Index 0 goes to the book count, and every other index goes to home.
                homeCountResult = count
            }
        }
    }

    override fun provideLayoutResID(): Int {
        return R.layout.main_activity_main
    }

    override fun initViews() {
        // Whether Google Pay can pay here, so that pages can ask before the first payment.
        GooglePayChecker(this).check()
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        // The dialog is created on the first emission and reused after that, so later update
        // notices go to the same instance instead of stacking new dialogs.
        viewModel?.versionUpdateInfo?.observe(this) {
            if (updateDialog == null) {
                updateDialog = VersionUpdateDialog(this)
            }
            updateDialog?.show(it)
        }


        binding?.activity = this

        tabDelegate = registerDelegate(MainTabDelegate::class.java)
        // The !! assumes registerDelegate returned a delegate; after this line the activity and
        // the delegate share one observable tab name.
        tabNameNow = tabDelegate!!.tabNameNow

        // Falls back to "book" both when the intent has no extras and when "_tab" is absent; an
        // intent with "_tab" set to "home" opens the home tab.
        var tabName = "book"
        intent.extras?.run {
            tabName = getString("_tab", "book")
        }
        tabDelegate?.switchTab(tabName)

        // Read before the guide branch so the deeplink survives while the guide is shown;
        // obtainDeeplinkHandle clears it after use.
        deferDeeplink = intent?.extras?.getString("deeplink_from_splash")
        // A new user sees the guide first, which hands Main's extras on to /main, so the deeplink
        // comes back through onNewIntent.
        if (!Pref.getNonUser().getBooleanValue("__app_new_user_guided", false)) {
            startActivityForResult(Intent(this, NewGuideActivity::class.java).putExtras(intent), REQ_MAIN_GUIDE)
        } else {
            obtainDeeplinkHandle(intent?.getStringExtra("push_id"))
            requestNotificationPermission(this)
        }

        // A negative top margin pulls the fragment container up under the status bar; for a
        // 24-pixel status bar the top margin becomes -24.
        var params = findViewById<FrameLayout>(R.id.container).layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(0, -StatusBarFillView.getStatusBarHeight(this), 0, 0)
        findViewById<FrameLayout>(R.id.container).layoutParams = params
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onCreate has finished, so both view-model tasks start once views and the tab
        // delegate exist.
        viewModel?.executeMainRestartTask()
        viewModel?.executeInCreate()
    }

    /**
     * 申请通知权限
     */
    fun requestNotificationPermission(activity: Activity) {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); on older
        // versions nothing happens here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after a permanent denial, so both of those cases open the settings screen, and the
            // direct request only follows an earlier plain denial.
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_DENIED
            ) {
                //判断是否可以弹出权限弹窗
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.POST_NOTIFICATIONS,
                    )
                ) {
                    //弹出去系统设置中开启通知
                    enableNotification(activity)
                } else {
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        100
                    )
                }
            }
        }
    }

    /**
     * Passes the package under the standard extra and also as "app_package"/"app_uid", then falls
     * back to the app details page if starting the notification screen throws.
     */
    fun enableNotification(context: Context) {
        try {
            val intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
            context.startActivity(intent)
        } catch (e: Exception) {
            val detailsIntent = Intent()
            detailsIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            val uri = Uri.fromParts("package", packageName, null)
            detailsIntent.data = uri
            context.startActivity(detailsIntent)
        }
    }

    /**
     * Same two-step settings launch as enableNotification, but started from this activity with
     * FLAG_ACTIVITY_NEW_TASK on both intents.
     */
    fun jumpNotificationSetting() {
        val applicationInfo: ApplicationInfo = getApplicationInfo()
        try {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", applicationInfo.packageName)
            intent.putExtra("android.provider.extra.APP_PACKAGE", applicationInfo.packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
            startActivity(intent)
        } catch (e: java.lang.Exception) {
            val detailsIntent = Intent()
            detailsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            detailsIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            detailsIntent.data = Uri.fromParts("package", applicationInfo.packageName, null);
            startActivity(detailsIntent)
        }
    }

    /**
     * Handles the pending deeplink at most once: it is cleared right after Deeplinker runs, so
     * further calls do nothing until a new intent sets it again.
     */
    private fun obtainDeeplinkHandle(pushId: String?) {
        if (!TextUtils.isEmpty(deferDeeplink)) {
            Deeplinker.handleDeeplink(deferDeeplink, pushId)
            deferDeeplink = null
        }
    }

    override fun onNewIntent(intent: Intent?) {
        L.d("ActivityLifeCycle", "MainActivity onNewIntent")
        super.onNewIntent(intent)
        // Unlike initViews, a missing or empty "_tab" keeps the current tab; the redirect url
        // extra is passed along with the switch.
        var tabName = intent?.extras?.getString("_tab")
        if (!TextUtils.isEmpty(tabName)) {
            tabDelegate?.switchTab(tabName!!, intent?.getStringExtra("_deeplink_redirected_url"))
        }

        // 从splash带来的deeplink 看是否直接处理或者跳转
        deferDeeplink = intent?.extras?.getString("deeplink_from_splash")

        if (!TextUtils.isEmpty(deferDeeplink)) {
            obtainDeeplinkHandle(intent?.getStringExtra("push_id"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_MAIN_GUIDE) {
            // push_id is read from the activity's intent, not from the guide's result data.
            val intent = getIntent()
            //有二次deeplink的处理
            obtainDeeplinkHandle(intent?.getStringExtra("push_id"))
            requestNotificationPermission(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen stays awake only while this activity is in the foreground; onPause clears the
        // flag again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onBackPressed() {
        // The tab delegate gets the back press first; if it doesn't consume it, the app moves to
        // the home screen instead of finishing, and the default back behaviour runs only if that
        // launch throws.
        val backEventHandled = tabDelegate?.onBackPressed() ?: false
        if (!backEventHandled) {
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
            } catch (ex: Exception) {
                super.onBackPressed()
            }
        }
    }


    fun onViewClick(v: View) {
        // Drops taps that FastClickJudge counts as a fast double click, so one quick double tap
        // can't switch tabs twice.
        if (FastClickJudge.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.bottomUser -> {
            }
            R.id.bottomBook -> {
                tabDelegate?.switchTab("book")
            }
            R.id.bottomHome -> {
                tabDelegate?.switchTab("home")
            }
        }
    }

    override fun onDestroy() {
        // Fragments are cleared while the activity is still alive, before super.onDestroy runs.
        tabDelegate?.clearFragments()
        super.onDestroy()
    }

    override fun getPageUrl(): String? {
        // Tracking data comes from the current tab's fragment; the result is null when there is no
        // delegate or the fragment isn't an IYYTrackView.
        val fragment = tabDelegate?.nowFragment()
        if (fragment is IYYTrackView) {
            return fragment.getPageUrl()
        }
        return null
    }

    override fun getPageId(): String? {
        val fragment = tabDelegate?.nowFragment()
        if (fragment is IYYTrackView) {
            return fragment.getPageId()
        }
        return null
    }

    private fun initUmengSDK() {
        // Push initialisation runs on a newly started background thread, off the main thread.
        Thread(Runnable {
            PushMessageManage.init(applicationContext)
        }
        ).start()
    }

    /**
     * Delivered on the main thread, which the view updates below need. Index 0 drives the book
     * badge and any other index the home badge; a count of 5 shows "5", while 0 or less hides the
     * badge but still sets its text. The companion counters are not touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(redDotMessageEvent: YYWebRedDotMessageEvent) {
        Log.e("==test", "Main RedDotMessageEvent onEvent")
        val msgCount: Int = redDotMessageEvent.getCount()
        val index: Int = redDotMessageEvent.getIndex()
        Log.e("==test", "Main RedDotMessageEvent onEvent count:" + msgCount)
        Log.e("==test", "Main RedDotMessageEvent onEvent index:" + index)
        if (index == 0) {
            if (msgCount > 0) {
                findViewById<TextView>(R.id.book_message_tv).setVisibility(View.VISIBLE)
            } else {
                findViewById<TextView>(R.id.book_message_tv).setVisibility(View.GONE)
            }
            findViewById<TextView>(R.id.book_message_tv).setText("" + msgCount)
        } else {
            if (msgCount > 0) {
                findViewById<TextView>(R.id.home_message_tv).setVisibility(View.VISIBLE)
            } else {
                findViewById<TextView>(R.id.home_message_tv).setVisibility(View.GONE)
            }
            Log.e("==test", "now count:" + msgCount)
            findViewById<TextView>(R.id.home_message_tv).setText("" + msgCount)
        }
    }
}
