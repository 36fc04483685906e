/*
 * A screen with a URL field and two buttons. Open adds the trimmed URL to the scan history and
 * hands it to the global hybrid launcher. History opens MXWADPScanHistoryActivity.
 */
package com.yy.android.webapp.exp.debugpanel

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.yy.android.webapp.YYWebApp
import com.yy.android.webapp.exp.debugpanel.scanhistory.MXWADPScanHistory
import com.yy.android.webapp.exp.debugpanel.scanhistory.MXWADPScanHistoryActivity

/**
 * Web-app debug panel: a URL typed here goes into the scan history and opens in the container.
 */
class YYWebAppDebugPanelActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mxwa_dp_activity_debug_panel)
        findViewById<android.view.View>(R.id.mxHybridDebugOpen).setOnClickListener {
            // The URL is trimmed first, so a field of only spaces counts as empty and nothing is
            // saved or opened.
            val url = findViewById<EditText>(R.id.mxHybridDebugUrl).text.toString().trim()
            if (!TextUtils.isEmpty(url)) {
                // The URL is stored before launching, so it stays in the history even if opening
                // it throws.
                MXWADPScanHistory.addInHistory(url)
                YYWebApp.getGlobalHybridActivityLauncher().webOptions(this, url)
            }
        }
        findViewById<android.view.View>(R.id.mxHybridDebugHistory).setOnClickListener {
            // Only opens the history screen. It does not wait for any result.
            startActivity(Intent(this, MXWADPScanHistoryActivity::class.java))
        }
    }
}
