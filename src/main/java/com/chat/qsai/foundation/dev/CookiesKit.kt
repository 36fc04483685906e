/*
 * Registers a debug panel kit, with cookie string and icon resources, whose click starts
 * DevCookieActivity from the calling activity; nothing is set up at app init.
 */
package com.chat.qsai.foundation.dev

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.chat.qsai.foundation.R
import com.didichuxing.doraemonkit.kit.AbstractKit

class CookiesKit : AbstractKit() {
    override fun onAppInit(context: Context?) {
    }

    override fun onClickWithReturn(activity: Activity): Boolean {
        activity.startActivity(Intent(activity, DevCookieActivity::class.java))
        return true
    }

    override fun getName(): Int = R.string.dk_kit_cookie

    override fun getIcon(): Int {
        return R.mipmap.dk_kit_cookie
    }
}
