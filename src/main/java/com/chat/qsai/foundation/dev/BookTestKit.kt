/*
 * Adds a debug panel kit that toggles the stored first-tab path between two values and restarts
 * the app. The current value is read from Pref under TAB_ONE_PATH, with TAB_PATH_OUT as the
 * default, both to pick the label and to choose the branch on click. Each click also clears all
 * WebView cookies and the offline web data, then relaunches the app after 500 ms on the main
 * thread.
 */
package com.chat.qsai.foundation.dev

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.chat.qsai.foundation.R
import com.chat.qsai.foundation.config.AppManager
import com.chat.qsai.foundation.cookie.Cookies
import com.chat.qsai.foundation.util.Pref
import com.didichuxing.doraemonkit.kit.AbstractKit
import com.yy.android.webapp.YYWebApp
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class BookTestKit : AbstractKit() {
    override fun onAppInit(context: Context?) {
    }

    override fun onClickWithReturn(activity: Activity): Boolean {
        // True when the stored path is "/book", which is also the default when nothing is stored,
        // so the first click on a fresh install takes this branch.
        val in_test = "/book" == Pref.get().getStringValue(DevBookTestActivity.TAB_ONE_PATH, DevBookTestActivity.TAB_PATH_OUT)
        if (in_test) {
            // Only the switch to TAB_PATH_IN forces the production env and host. The other branch
            // keeps the current ones. Pref.get() keeps a store per host, so the path is written
            // after the host changes.
            AppManager.changeWebAppEnv("production")
            AppManager.changeHost("https://app.example/")
            Pref.get().putStringValue(DevBookTestActivity.TAB_ONE_PATH, DevBookTestActivity.TAB_PATH_IN)
            Cookies.clearAll()
            YYWebApp.getGlobalOfflineManager().clearAllLocalData()
        } else {
            Pref.get().putStringValue(DevBookTestActivity.TAB_ONE_PATH, DevBookTestActivity.TAB_PATH_OUT)
            Cookies.clearAll()
            YYWebApp.getGlobalOfflineManager().clearAllLocalData()
        }
        AndroidSchedulers.mainThread().scheduleDirect({
            AppUtils.relaunchApp(true)
        }, 500, TimeUnit.MILLISECONDS)
        return true
    }

    override fun getName(): Int = getTitleName()

    override fun getIcon(): Int {
        return R.mipmap.dk_kit_switch
    }

    fun getTitleName(): Int {
        // Uses the same test as onClickWithReturn, so the label and the branch the next click
        // takes always agree.
        val is_in_test = "/book" == Pref.get().getStringValue(DevBookTestActivity.TAB_ONE_PATH, DevBookTestActivity.TAB_PATH_OUT)
        return if (is_in_test) R.string.dk_kit_switch_to_in else R.string.dk_kit_switch_to_out
    }
}
