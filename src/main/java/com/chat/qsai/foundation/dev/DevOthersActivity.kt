/*
 * Hosts a developer settings screen whose controls read and write Pref flags directly. The
 * vConsole switch also updates YYWebApp's global config at once, the guide button clears three
 * onboarding flags, and the other switch only stores a flag.
 */
package com.chat.qsai.foundation.dev

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.chat.qsai.foundation.R
import com.chat.qsai.foundation.base.InfiniteActivity
import com.chat.qsai.foundation.databinding.ActivityDevOtherSettingsBinding
import com.chat.qsai.foundation.util.Pref
import com.yy.android.webapp.YYWebApp

class DevOthersActivity : InfiniteActivity<ActivityDevOtherSettingsBinding>() {

    override fun provideLayoutResID(): Int = R.layout.activity_dev_other_settings

    override fun initViews() {
        findViewById<View>(R.id.mxHybridNavBarStatus).visibility = View.GONE
        findViewById<View>(R.id.mxHybridNavBarBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<View>(R.id.mxHybridNavBarVoiceCall).setOnClickListener {
            Log.e("==kang", "voiceCall click")
        }

        findViewById<TextView>(R.id.mxHybridNavBarTitle).text = "其他设置"

        // The stored flag is inverted: "_close_vconsole" true shows the switch as off, and the
        // listener writes the negation back.
        findViewById<SwitchCompat>(R.id.view1111).isChecked = !Pref.getNonClear().getBooleanValue("_close_vconsole")
        // Registering the listener in a posted runnable keeps the initial isChecked value, and any
        // change applied before the runnable runs, from triggering a write.
        findViewById<SwitchCompat>(R.id.view1111).post {
            findViewById<SwitchCompat>(R.id.view1111).setOnCheckedChangeListener { buttonView, isChecked ->
                YYWebApp.globalWebAppConfig.vConsole = isChecked
                Pref.getNonClear().putBooleanValueSync("_close_vconsole", !isChecked)
            }
        }

        // Resets the user guide flags so the guides show again
        findViewById<ConstraintLayout>(R.id.view112).setOnClickListener {
            // These writes go to the non-user store with the non-Sync put, unlike the switches,
            // which write to the non-clear store synchronously.
            Pref.getNonUser().putBooleanValue("__app_new_user_guided", false)
            Pref.getNonUser().putBooleanValue("_generate_user_guided", false)
            Pref.getNonUser().putIntValue("__app_guided", 0)
        }

        // The value is only persisted here; nothing on this screen applies it at runtime.
        findViewById<SwitchCompat>(R.id.view3111).isChecked = Pref.getNonClear().getBooleanValue("_dev_force_kunkka")
        findViewById<SwitchCompat>(R.id.view3111).post {
            findViewById<SwitchCompat>(R.id.view3111).setOnCheckedChangeListener { buttonView, isChecked ->
                Pref.getNonClear().putBooleanValueSync("_dev_force_kunkka", isChecked)
            }
        }
    }
}
