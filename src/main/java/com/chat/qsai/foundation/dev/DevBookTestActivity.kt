/*
 * Gives a screen where a developer types a path for the first tab. A guarded button click checks
 * the path, stores it in Pref under TAB_ONE_PATH and restarts the app after 500 ms. Unlike
 * BookTestKit, it leaves cookies and offline web data in place.
 */
package com.chat.qsai.foundation.dev

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.blankj.utilcode.util.AppUtils
import com.chat.qsai.foundation.R
import com.chat.qsai.foundation.util.Pref
import com.yy.android.library.kit.util.FastClickJudge
import com.yy.android.library.kit.util.toast.T
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class DevBookTestActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dev_book_test)
        findViewById<AppCompatButton>(R.id.pathSwitch).setOnClickListener {
            // FastClickJudge drops rapid repeat taps, so one switch does not schedule several
            // relaunches.
            if (!FastClickJudge.isFastDoubleClick()) {
                switchTestPath()
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

    }

    private fun switchTestPath() {
        val newPath = findViewById<EditText>(R.id.etTestPath).text.toString()
        // Empty input, or any path without a leading slash, shows a toast and leaves the stored
        // path unchanged.
        if (!newPath.startsWith("/")) {
            T.lc("输入的地址以/开头")
            return
        }
        Pref.get().putStringValue(TAB_ONE_PATH, newPath)
        relaunchApp()
    }

    private fun relaunchApp() {
        AndroidSchedulers.mainThread().scheduleDirect({
            AppUtils.relaunchApp(true)
        }, 500, TimeUnit.MILLISECONDS)
    }

    companion object {
        const val TAB_ONE_PATH = "tab_one_path"
        const val TAB_PATH_OUT = "/book"
        const val TAB_PATH_IN = "/bot-test"
    }
}
