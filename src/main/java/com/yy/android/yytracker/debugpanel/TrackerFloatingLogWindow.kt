/*
 * Keeps one process-wide floating debug log window that is drawn over other apps through
 * WindowManager. showWindowView does the setup: it gets the WindowManager, removes any window it
 * added before, inflates a new TrackerDragLogView and adds it with that view's own layout params.
 * While the view is attached, insertLog passes text to it. dismissWindowView removes the view and
 * clears the reference, and isFloatDragLogWindowOpen checks that reference. On API levels below
 * Android M, showWindowView does nothing.
 */
package com.yy.android.yytracker.debugpanel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.WindowManager

import com.yy.android.yytracker.R

class TrackerFloatingLogWindow private constructor() {
    private var mWindowManager: WindowManager? = null
    private var mWindowView: TrackerDragLogView? = null

    private fun initWindowManager(context: Context) {
        mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    fun isFloatDragLogWindowOpen(): Boolean {
        return null != mWindowView
    }

    @Synchronized
    fun insertLog(log: String) {
        mWindowView?.addLog(log)
    }

    /**
     * Depends on initWindowManager having run first; if it has not, the new view never gets a
     * WindowManager. The view is inflated from the application context with no parent, so it is
     * tied to no activity.
     */
    fun initWindowView(context: Context) {
        mWindowView = LayoutInflater.from(context.applicationContext)
                .inflate(R.layout.tracker_floating_log_window, null) as TrackerDragLogView
        mWindowManager?.let {
            mWindowView?.initWindowManager(it)
        }
    }

    fun showWindowView(context: Context) {
        //只有Android6.0以上有权限判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有权限
            if (Settings.canDrawOverlays(context.applicationContext)) {
                try {
                    //先init获取到wndowmanager
                    initWindowManager(context)
                    //从wm中删除已有弹窗
                    dismissWindowView()
                    //初始化窗口view
                    initWindowView(context)
                    mWindowManager?.addView(mWindowView, mWindowView?.wmLayoutParams)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    //若没有权限，提示获取
                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                            , Uri.parse("package:${context.packageName}"))
                    // NEW_TASK is required because the given context may not be an Activity when
                    // it starts the settings screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun dismissWindowView() {
        mWindowManager?.let {
            mWindowView?.let { v ->
                try {
                    it.removeView(v)
                    // The reference is cleared only when removeView succeeds. If removal throws,
                    // the window still counts as open.
                    mWindowView = null
                } catch (e: Exception) {
                }
            }
        }
    }

    companion object {
        /**
         * Created on first access under a lock, so concurrent callers share one instance.
         */
        @JvmStatic @get:JvmName("sharedInstance") val instance: TrackerFloatingLogWindow by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            TrackerFloatingLogWindow()
        }

        @JvmStatic
        fun getInstance() = instance
    }
}
