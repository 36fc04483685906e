/*
 * Developer screen for choosing the server host and web-app environment, then restarting the app
 * with them. initViews adds radio buttons for the fixed presets and for the saved history hosts,
 * and wires the environment, custom-host, test/pre and project-id inputs so that picking one
 * clears the others. onPostCreate then checks one environment radio from AppManager, and its
 * listener enables or disables the host inputs. Radio picks store the chosen host in the host
 * field through onHostListChange. save chooses a host from these inputs, and saveAndRestart
 * persists the history, switches AppManager's env and host, clears cookies and H5 data, and
 * relaunches after 500 ms.
 */
package com.chat.qsai.foundation.dev

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.util.TypedValue
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.children
import com.blankj.utilcode.util.AppUtils
import com.chat.qsai.foundation.R
import com.chat.qsai.foundation.base.InfiniteActivity
import com.chat.qsai.foundation.config.AppManager
import com.chat.qsai.foundation.cookie.Cookies
import com.chat.qsai.foundation.databinding.ActivityDevHostBinding
import com.chat.qsai.foundation.util.Pref
import com.yy.android.library.kit.util.FastClickJudge
import com.yy.android.library.kit.util.JSON
import com.yy.android.library.kit.util.ScreenUtil
import com.yy.android.library.kit.util.WebUtils
import com.yy.android.library.kit.util.toast.T
import com.yy.android.library.kit.widget.SimpleTextWatcher
import com.yy.android.webapp.YYWebApp
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

@Suppress("PrivatePropertyName")
class DevHostActivity : InfiniteActivity<ActivityDevHostBinding>() {

    /**
     * Fixed hosts shown in the rgHosts group. saveAndRestart never adds these to the history, so
     * they never show up twice.
     */
    private val hostsPresets = arrayOf(
        "https://app.sample-chat.example/",
        "https://v1.app-test.sample-studio.example",
        "http://test.app-test.sample-chat.example/",
        "https://release.app-pre.sample-chat.example"
    )

    /**
     * The host chosen through a preset or history radio. save uses it only when no custom host is
     * typed and no test/pre project id is set.
     */
    private var host = ""

    /**
     * Most recent first, with no duplicates. It is persisted as JSON under "_custom_history_hosts"
     * and trimmed to 10 entries on each save.
     */
    private val historyHosts = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        ScreenUtil.setStatusBarOverWindow(this, false, true)
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        val host = AppManager.getHost()

        findViewById<TextView>(R.id.tvHostTitle).paint.isFakeBoldText = true
        findViewById<TextView>(R.id.tvHostTitle).text = "当前HOST：\n$host"

        // Seeds the selection with the current host. If nothing is picked, save finds it equal to
        // the saved host and does not restart, unless force-http changes the scheme.
        this.host = host

        val webAppEnv = AppManager.getWebAppEnv()
        findViewById<TextView>(R.id.tvWebAppTitle).paint.isFakeBoldText = true
        findViewById<TextView>(R.id.tvWebAppTitle).text =
            "当前WebAppEnv：\n${webAppEnv.uppercase(Locale.getDefault())}"

        for (item in hostsPresets) {
            val newRadioButton = RadioButton(this)
            newRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            newRadioButton.setTextColor(Color.parseColor("#1a1a1a"))
            newRadioButton.text = item
            // rgHosts and rgHostsHistory are separate RadioGroups, so checking a preset must clear
            // the history group by hand. It also drops test/pre and locks the project id, so that
            // save falls through to the host field.
            newRadioButton.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    onHostListChange(newRadioButton.text.toString())
                    findViewById<RadioButton>(R.id.rbTest).isChecked = false
                    findViewById<RadioButton>(R.id.rbPre).isChecked = false
                    findViewById<EditText>(R.id.etProjectId).isEnabled = false
                    findViewById<RadioGroup>(R.id.rgHostsHistory).clearCheck()
                }
            }
            findViewById<RadioGroup>(R.id.rgHosts).addView(newRadioButton)
        }

        // The parsed list is nullable. A null result leaves historyHosts empty and the history
        // group without buttons.
        val cacheHistoryHosts =
            JSON.parseList(
                Pref.getNonClear().getStringValue("_custom_history_hosts"),
                String::class.java
            )

        cacheHistoryHosts?.let { historyHosts.addAll(it) }

        for (item in historyHosts) {
            val newRadioButton = RadioButton(this)
            newRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            newRadioButton.setTextColor(Color.parseColor("#1a1a1a"))
            newRadioButton.text = item
            // Mirror of the preset listener: a history pick clears the preset group instead.
            newRadioButton.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    onHostListChange(newRadioButton.text.toString())
                    findViewById<RadioButton>(R.id.rbTest).isChecked = false
                    findViewById<RadioButton>(R.id.rbPre).isChecked = false
                    findViewById<EditText>(R.id.etProjectId).isEnabled = false
                    findViewById<RadioGroup>(R.id.rgHosts).clearCheck()
                }
            }
            findViewById<RadioGroup>(R.id.rgHostsHistory).addView(newRadioButton)
        }

        // Staging re-enables the host inputs but not etProjectId, which stays locked until test or
        // pre is checked.
        findViewById<RadioButton>(R.id.envStaging).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                for (child in findViewById<RadioGroup>(R.id.rgHostsHistory).children) {
                    child.isEnabled = true
                }

                for (child in findViewById<RadioGroup>(R.id.rgHosts).children) {
                    child.isEnabled = true
                }

                findViewById<EditText>(R.id.etCustom).isEnabled = true

                findViewById<RadioButton>(R.id.rbTest).isEnabled = true
                findViewById<RadioButton>(R.id.rbPre).isEnabled = true
            }
        }

        // Production locks every host input. save then ignores them and uses the fixed production
        // host with env "production".
        findViewById<RadioButton>(R.id.envProd).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                for (child in findViewById<RadioGroup>(R.id.rgHostsHistory).children) {
                    child.isEnabled = false
                }

                for (child in findViewById<RadioGroup>(R.id.rgHosts).children) {
                    child.isEnabled = false
                }

                findViewById<EditText>(R.id.etCustom).isEnabled = false

                findViewById<RadioButton>(R.id.rbTest).isEnabled = false
                findViewById<RadioButton>(R.id.rbPre).isEnabled = false

                findViewById<EditText>(R.id.etProjectId).isEnabled = false
            }
        }

        findViewById<AppCompatButton>(R.id.btnSave).setOnClickListener {
            if (!FastClickJudge.isFastDoubleClick()) {
                save()
            }
        }

        // Non-empty custom text overrides every other choice. Clearing etProjectId here also runs
        // its watcher, so the preview goes back to its placeholder.
        findViewById<EditText>(R.id.etCustom).addTextChangedListener(object : SimpleTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty() && !TextUtils.isEmpty(s.toString())) {
                    findViewById<EditText>(R.id.etProjectId).setText(null)
                    findViewById<RadioButton>(R.id.rbTest).isChecked = false
                    findViewById<RadioButton>(R.id.rbPre).isChecked = false
                    findViewById<RadioGroup>(R.id.rgHostsHistory).clearCheck()
                    findViewById<RadioGroup>(R.id.rgHosts).clearCheck()
                }
            }
        })

        // rbTest and rbPre are unchecked by hand so that at most one is on. On uncheck, the
        // project id stays enabled only while the other one is checked.
        findViewById<RadioButton>(R.id.rbTest).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<RadioButton>(R.id.rbPre).isChecked = false
                findViewById<EditText>(R.id.etProjectId).isEnabled = true

                findViewById<RadioGroup>(R.id.rgHosts).clearCheck()
                findViewById<RadioGroup>(R.id.rgHostsHistory).clearCheck()

                refreshPreview()
            } else {
                findViewById<EditText>(R.id.etProjectId).isEnabled =
                    findViewById<RadioButton>(R.id.rbPre).isChecked
            }
        }

        // Same as rbTest with the roles swapped.
        findViewById<RadioButton>(R.id.rbPre).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<RadioButton>(R.id.rbTest).isChecked = false
                findViewById<EditText>(R.id.etProjectId).isEnabled = true

                findViewById<RadioGroup>(R.id.rgHosts).clearCheck()
                findViewById<RadioGroup>(R.id.rgHostsHistory).clearCheck()

                refreshPreview()
            } else {
                findViewById<EditText>(R.id.etProjectId).isEnabled =
                    findViewById<RadioButton>(R.id.rbTest).isChecked
            }
        }

        // Passes the new text straight to refreshPreview, so the preview follows every keystroke.
        findViewById<EditText>(R.id.etProjectId).addTextChangedListener(object : SimpleTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshPreview(s)
            }
        })

        // The flag is written to preferences as soon as it is toggled. httpsToHttp reads the
        // checkbox itself when save runs.
        findViewById<CheckBox>(R.id.forceHttp).isChecked =
            Pref.getNonClear().getBooleanValue("_enable_dev_force_http")
        findViewById<CheckBox>(R.id.forceHttp).setOnCheckedChangeListener { buttonView, isChecked ->
            Pref.getNonClear().putBooleanValueSync("_enable_dev_force_http", isChecked)
        }
    }

    private fun refreshPreview(editableText: Editable? = null) {
        var env = "\${env}"
        if (findViewById<RadioButton>(R.id.rbTest).isChecked) {
            env = "test"
        } else if (findViewById<RadioButton>(R.id.rbPre).isChecked) {
            env = "pre"
        }

        // The watcher passes its Editable. Other callers fall back to the field's current text.
        val text = editableText ?: findViewById<EditText>(R.id.etProjectId).editableText

        val projectId = if (TextUtils.isEmpty(text.toString())) "\${project_id}" else text.toString()

        findViewById<TextView>(R.id.hostPreview).text =
            "https://$projectId.app-$env.sample-studio.example"
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Runs after initViews has attached the listeners, so checking a radio here also enables
        // or disables the host inputs. Any env other than "production" counts as staging.
        if (AppManager.getWebAppEnv().equals("production")) {
            findViewById<RadioButton>(R.id.envProd).isChecked = true
            findViewById<RadioButton>(R.id.envStaging).isChecked = false
        } else {
            findViewById<RadioButton>(R.id.envProd).isChecked = false
            findViewById<RadioButton>(R.id.envStaging).isChecked = true
        }
    }

    override fun provideLayoutResID(): Int {
        return R.layout.activity_dev_host
    }

    /**
     * Called by every preset and history radio when it becomes checked.
     */
    fun onHostListChange(hostChecked: String) {
        host = hostChecked
    }

    /**
     * Priority order: production first, then a custom host, then the selected radio host or the
     * test/pre preview. A custom host must pass WebUtils.isUrl, start with "http" and contain
     * "://"; otherwise a toast is shown and nothing is saved.
     */
    private fun save() {
        if (findViewById<RadioButton>(R.id.envProd).isChecked) {
            saveAndRestart("https://app.sample-chat.example/", "production")
        } else {
            val customHost = findViewById<EditText>(R.id.etCustom).editableText.toString()
            if (!TextUtils.isEmpty(customHost)) {
                if (WebUtils.isUrl(customHost)
                    && customHost.startsWith("http")
                    && customHost.contains("://")
                ) {
                    saveAndRestart(customHost)
                } else {
                    T.lc("请输入正确的host！！！")
                }
            } else {
                val savedHost = AppManager.getHost()

                // The radio host is used when the project id is empty or neither test nor pre is
                // checked. Otherwise the built preview text is used.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.etProjectId).editableText.toString())
                    || (findViewById<RadioButton>(R.id.rbTest).isChecked == false
                            && findViewById<RadioButton>(R.id.rbPre).isChecked == false)
                ) {
                    val newHost = httpsToHttp(this.host)

                    // An empty host, or one equal to the saved host, is skipped, so no restart
                    // happens.
                    if (!TextUtils.isEmpty(newHost) && !TextUtils.equals(savedHost, newHost)) {
                        saveAndRestart(httpsToHttp(newHost))
                    }
                } else {
                    var newHost = httpsToHttp(findViewById<TextView>(R.id.hostPreview).text.toString())

                    if (!TextUtils.isEmpty(newHost) && !TextUtils.equals(savedHost, newHost)) {
                        saveAndRestart(newHost)
                    }
                }
            }
        }
    }

    private fun httpsToHttp(host: String): String {
        return if (findViewById<CheckBox>(R.id.forceHttp).isChecked) {
            host.replace("https://", "http://")
        } else host
    }

    /**
     * The env defaults to "staging"; only save's production branch passes "production". Removing
     * the host first moves an existing entry to the front. For example, with 10 entries and a new
     * host, the list grows to 11 and the oldest (last) entry is dropped.
     */
    private fun saveAndRestart(host: String, @AppManager.WebAppEnv webAppEnv: String = "staging") {
        try {
            if (!TextUtils.isEmpty(host)) {
                historyHosts.remove(host)

                if (!hostsPresets.contains(host)) {
                    historyHosts.add(0, host)
                }

                if (historyHosts.size > 10) {
                    historyHosts.removeLast()
                }
            }
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }

        // Steps run in order: persist history, switch env and host, clear cookies, clear offline
        // H5 data, then relaunch. An exception skips the rest, including the relaunch.
        try {
            Pref.getNonClear().putStringValueSync(
                "_custom_history_hosts",
                JSON.toJSONString(historyHosts)
            )

            AppManager.changeWebAppEnv(webAppEnv)
            AppManager.changeHost(host)

            Cookies.clearAll()

            // 清理本地H5缓存
            @Suppress("DEPRECATION")
            YYWebApp.getGlobalOfflineManager().clearAllLocalData()

            relaunchApp()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The relaunch is queued on the main thread 500 ms later instead of running inside the click
     * handler.
     */
    private fun relaunchApp() {
        AndroidSchedulers.mainThread().scheduleDirect({
            AppUtils.relaunchApp(true)
        }, 500, TimeUnit.MILLISECONDS)
    }
}
