/*
 * Keeps scanned strings as a most-recent-first list, saved as JSON in app preferences.
 * addInHistory reads the list via scanHistoryList, moves the input to index 0, trims the list and
 * writes all of it back with apply.
 */
package com.yy.android.webapp.exp.debugpanel.scanhistory

import com.yy.android.library.kit.util.JSON
import com.yy.android.webapp.util.YYWAPref

/**
 * 跟扫码的历史记录有关
 */
class MXWADPScanHistory {

    companion object{
        private const val KEY_MXWADP_SCAN_HISTORY = "mxwadp_scan_history"

        /**
         * 生产者（把扫码结果存储进去）
         */
        fun addInHistory(scanInput: String) {
            val list = scanHistoryList()
            //先移除已有的
            if(list.contains(scanInput)){
                list.remove(scanInput)
            }
            //移动到第一个, 默认最新的在 紧挨着第一个元素
            list.add(0, scanInput)
            //保持 最多51个元素
            if(list.size > 51){
                list.removeAt(list.size - 1)
            }

            val histories = MXWADPScanHistories()
            histories.list = list

            YYWAPref.get().edit().putString(KEY_MXWADP_SCAN_HISTORY, JSON.toJSONString(histories)).apply()
        }

        /**
         * 获取 所有扫码历史记录
         */
        fun scanHistoryList(): ArrayList<String> {
            // When nothing is stored, "{}" parses to an object whose list is null, which yields an
            // empty list.
            val histories = JSON.parseObject(YYWAPref.get().getString(KEY_MXWADP_SCAN_HISTORY, "{}"), MXWADPScanHistories::class.java)

            return histories?.list ?: ArrayList<String>()
        }
    }
}
