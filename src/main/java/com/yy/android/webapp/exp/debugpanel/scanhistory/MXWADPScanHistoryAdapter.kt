/*
 * Binds each history string into its row's data binding and, on tap, opens that string through the
 * global hybrid activity launcher's webOptions.
 */
package com.yy.android.webapp.exp.debugpanel.scanhistory

import android.app.Activity
import android.text.TextUtils

import com.yy.android.lib.context.view.recycler.SimpleBindingAdapter
import com.yy.android.lib.context.view.recycler.SimpleBindingViewHolder
import com.yy.android.webapp.YYWebApp
import com.yy.android.webapp.exp.debugpanel.R
import com.yy.android.webapp.exp.debugpanel.databinding.MxwaItemScanHistoryBinding

class MXWADPScanHistoryAdapter(activity: Activity) : SimpleBindingAdapter<String, MxwaItemScanHistoryBinding>(activity) {

    override fun itemLayoutId(): Int {
        return R.layout.mxwa_item_scan_history
    }

    override fun onBindViewHolder(vh: SimpleBindingViewHolder<MxwaItemScanHistoryBinding>, position: Int) {

        vh.binding.url = getItemData(position)

        vh.binding.mxwaItemScanHistory.setOnClickListener {
            try {
                // Reads layoutPosition at tap time rather than the bound position, so the listener
                // follows the row if items shift after binding.
                val itemData = getItemData(vh.layoutPosition)
                // Empty or null entries are ignored, and launch errors are only printed.
                if (!TextUtils.isEmpty(itemData)) {
                    YYWebApp.getGlobalHybridActivityLauncher().webOptions(activity, itemData!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
