package com.yy.android.webapp.exp.debugpanel.scanhistory

import androidx.annotation.Keep

@Keep //防止代码混淆
class MXWADPScanHistories{
    /**
     * Null when nothing has been stored yet; readers fall back to an empty list.
     */
    var list:ArrayList<String>? = null  //扫码历史记录, 默认最新的在 紧挨着第一个元素
}
