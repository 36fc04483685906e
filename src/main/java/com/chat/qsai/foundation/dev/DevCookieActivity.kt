/*
 * A developer screen that lists the stored cookies and lets the user add one, delete one by key,
 * or clear them all. Each action reads its input from the EditTexts, calls Cookies, then rebuilds
 * the visible list with syncAllWebViewCookiesToLayout, so the list reflects the store after every
 * change. The list is first filled in onPostCreate. Each row shows a key beside its value, and
 * tapping the value copies it to the clipboard.
 */
package com.chat.qsai.foundation.dev

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.chat.qsai.foundation.R
import com.chat.qsai.foundation.base.InfiniteActivity
import com.chat.qsai.foundation.config.AppManager
import com.chat.qsai.foundation.cookie.Cookies
import com.chat.qsai.foundation.databinding.ActivityDevCookieBinding
import com.yy.android.library.kit.util.FastClickJudge
import com.yy.android.library.kit.util.ScreenUtil
import com.yy.android.library.kit.util.TextHandleUtils
import com.yy.android.library.kit.util.toast.T

class DevCookieActivity: InfiniteActivity<ActivityDevCookieBinding>() {
    // Cookies are written to the host the screen lists, the app's current host.
    private var url = AppManager.getHost()

    /**
     * The title labels are bolded through their Paint rather than a typeface. Each button runs its
     * action only when FastClickJudge reports that the tap is not a fast repeat.
     */
    override fun initViews() {
        val host = AppManager.getHost()
        findViewById<TextView>(R.id.titleHost).paint.isFakeBoldText = true
        findViewById<TextView>(R.id.titleHost).text = "当前HOST：\n${host}"
        findViewById<TextView>(R.id.titleCookie).paint.isFakeBoldText = true
        findViewById<AppCompatButton>(R.id.delBtn).setOnClickListener {
            if(!FastClickJudge.isFastDoubleClick()) {
                del()
            }
        }
        findViewById<AppCompatButton>(R.id.putBtn).setOnClickListener {
            if(!FastClickJudge.isFastDoubleClick()) {
                add()
            }
        }
        findViewById<AppCompatButton>(R.id.delAllBtn).setOnClickListener {
            if(!FastClickJudge.isFastDoubleClick()) {
                clearAll()
            }
        }
    }

    /**
     * An empty key returns before any Cookies call, so nothing is deleted and the list is not
     * rebuilt.
     */
    private fun del() {
        val key = findViewById<EditText>(R.id.delKey).editableText.toString()
        if(TextUtils.isEmpty(key)) {
            return
        }
        Cookies.deleteCookie(key)
        // The key is removed through both deleteCookie overloads, the second one scoped to url
        // with the extra true flag, before the list is refreshed.
        Cookies.deleteCookie(key, url, true)

        syncAllWebViewCookiesToLayout()
    }

    private fun add() {
        val key = findViewById<EditText>(R.id.putKey).editableText.toString()
        val value = findViewById<EditText>(R.id.putValue).editableText.toString()
        // Both fields must be non-empty, so a blank value is refused rather than written as an
        // empty cookie.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return
        }
        // The null argument and the true flag are passed to putCookieToWeb unchanged. The cookie
        // goes to url, which is the host shown in the header.
        Cookies.putCookieToWeb(key, value, url, null, true)

        syncAllWebViewCookiesToLayout()
    }

    /**
     * Clears through Cookies.clearAll with no confirmation, then redraws so the list shows
     * whatever parseCookiesFromWeb still returns.
     */
    private fun clearAll() {
        Cookies.clearAll()
        syncAllWebViewCookiesToLayout()
    }

    override fun provideLayoutResID(): Int {
        return R.layout.activity_dev_cookie
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Fills the list for the first time. Later fills follow each button action.
        syncAllWebViewCookiesToLayout()
    }

    private fun syncAllWebViewCookiesToLayout() {
        // All rows are removed first, so repeated calls never stack duplicate rows.
        findViewById<LinearLayout>(R.id.cookieContainer).removeAllViews()
        val allCookies = Cookies.parseCookiesFromWeb()
        val iterator = allCookies.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // Each entry becomes a horizontal row of a key cell and a value cell. Each row is
            // placed 8dp below the previous one.
            val linearLayout = LinearLayout(this)
            linearLayout.orientation = LinearLayout.HORIZONTAL

            val keyText = TextView(this@DevCookieActivity)
            keyText.setTextColor(Color.parseColor("#1a1a1a"))
            keyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            // The trailing space keeps the key visually apart from the value cell beside it.
            keyText.text = next.key + " "
            val keyPadding = ScreenUtil.dp2Px(this@DevCookieActivity, 2)
            keyText.setPadding(keyPadding, keyPadding, keyPadding, keyPadding)
            keyText.setBackgroundColor(Color.parseColor("#f3f3f3"))

            val valueText = TextView(this@DevCookieActivity)
            valueText.setTextColor(Color.parseColor("#1a1a1a"))
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            val valuePadding = ScreenUtil.dp2Px(this@DevCookieActivity, 2)
            valueText.setPadding(valuePadding, valuePadding, valuePadding, valuePadding)
            valueText.setBackgroundColor(Color.parseColor("#f7f7f7"))
            // Copies the text shown at click time, which is the value set just below this
            // listener.
            valueText.setOnClickListener {
                TextHandleUtils.copy(this, valueText.text.toString())
                T.lc("复制成功")
            }
            valueText.text = next.value

            linearLayout.addView(keyText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            linearLayout.addView(valueText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(0, ScreenUtil.dp2Px(this@DevCookieActivity, 8), 0, 0)
            findViewById<LinearLayout>(R.id.cookieContainer).addView(linearLayout, layoutParams)
        }
    }

}
