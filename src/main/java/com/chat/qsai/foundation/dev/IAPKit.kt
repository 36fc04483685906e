/*
 * Registers a DoraemonKit tool entry using the IAP icon and name resources. App init does nothing,
 * and each click starts DevIAPActivity from the given activity and returns true.
 */
package com.chat.qsai.foundation.dev

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.chat.qsai.foundation.R
import com.didichuxing.doraemonkit.kit.AbstractKit

class IAPKit : AbstractKit() {
    override fun getIcon(): Int = R.mipmap.dk_kit_iap

    override fun getName(): Int = R.string.dk_kit_iap

    override fun onAppInit(context: Context?) {}
    override fun onClickWithReturn(activity: Activity): Boolean {
        activity.startActivity(Intent(activity, DevIAPActivity::class.java))
        return true
    }
}
