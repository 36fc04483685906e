/*
 * Screen that lists the saved scan history. onCreate wires the back icon and a vertical
 * RecyclerView with its adapter, then onPostCreate loads the list once from MXWADPScanHistory.
 */
package com.yy.android.webapp.exp.debugpanel.scanhistory

import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yy.android.webapp.exp.debugpanel.R

class MXWADPScanHistoryActivity : AppCompatActivity() {

    private var adapter: MXWADPScanHistoryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mxwa_dp_activity_scan_history)

        findViewById<ImageView>(R.id.mxHybridScanCodeBack).setOnClickListener { onBackPressed() }

        findViewById<RecyclerView>(R.id.mxHybridScanHistory).layoutManager = LinearLayoutManager(this@MXWADPScanHistoryActivity)
        adapter = MXWADPScanHistoryAdapter(this@MXWADPScanHistoryActivity)
        findViewById<RecyclerView>(R.id.mxHybridScanHistory).adapter = adapter
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The data is read only here, so scans added while this screen stays open appear only
        // after it is created again.
        adapter?.setData(MXWADPScanHistory.scanHistoryList())
    }
}
