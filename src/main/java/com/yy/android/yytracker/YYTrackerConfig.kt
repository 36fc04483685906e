/*
 * Holds the mutable settings the tracker reads at runtime: feature switches, ids, upload timing
 * and batch size, logger and proxy. YYTracker.init clamps uploadIntervalInMillis to 3 to 15
 * seconds and uploadListSize to 3 to 10, so the default 2 becomes 3.
 */
package com.yy.android.yytracker

open class YYTrackerConfig {
    var developMode = false
    var enableFirebase = false
    var enableEmarsys = false
    var enableAdjust = false
    var enableFacebook = false
    var enableUmeng = false
    var enableDevThirdReport = false
    var appId = ""
    var umAppKey = ""
    /**
     * 友盟渠道
     */
    var channel = "yy"

    var env: String = "production"

    /**
     * 是否上传到 LogTest
     */
    var uploadToLogTest = false

    var uploadIntervalInMillis: Long = 5 * 1000L

    var uploadListSize: Int = 2

    var uploadListMaxSize: Int = 30

    /**
     * 是否同意用户协议。
     *
     * 只有同意用户协议后，才会初始化友盟 SDK
     */
    var hasUserProtocol = false

    var extProxy: ExtProxy? = null

    var logger: ITrackerLogger = TrackerLogger

    var oneIdRefreshInterval: Long = 30 * 1000L
}
