/*
 * Registers a DoraemonKit tool entry using the webapp icon and name resources. App init does
 * nothing, and each click starts the YYWebApp library's YYWebAppDebugPanelActivity from the given
 * activity and returns true.
 */
package com.chat.qsai.foundation.dev

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.chat.qsai.foundation.R
import com.didichuxing.doraemonkit.kit.AbstractKit
import com.yy.android.webapp.exp.debugpanel.YYWebAppDebugPanelActivity

class WebAppKit : AbstractKit() {
    override fun getIcon(): Int = R.mipmap.dk_kit_webapp

    override fun getName(): Int = R.string.dk_kit_webapp

    override fun onAppInit(context: Context?) {}
    override fun onClickWithReturn(activity: Activity): Boolean {
        activity.startActivity(Intent(activity, YYWebAppDebugPanelActivity::class.java))
        return true
    }

}
