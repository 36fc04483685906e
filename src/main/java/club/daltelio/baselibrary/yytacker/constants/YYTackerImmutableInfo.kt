/*
 * Process-wide device and app parameters for tracking payloads. The plain vars are computed once,
 * when the object is first accessed. That means site_id captures the tracker's appId at that
 * moment, and the screen sizes are never refreshed afterwards. The functions instead re-read the
 * tracker's ext proxy on every call and return null when no proxy is set.
 */
package club.daltelio.baselibrary.yytacker.constants

import java.util.UUID

/**
 * 常量定义
 */
object YYTackerImmutableInfo {
    var os_v: String = "1"
    var os: String = "Android" + "_" + android.os.Build.VERSION.RELEASE

    var app_version: String = "Android" + "_" + com.blankj.utilcode.util.AppUtils.getAppVersionName()
    fun ad_id(): String? =
        com.yy.android.yytracker.YYTracker.getInstance().config().extProxy?.getCookieString("google_ads_id")

    var model: String? = android.os.Build.MODEL
    fun device_id(): String? = com.yy.android.yytracker.YYTracker.getInstance().config().extProxy?.deviceId()
    var site_id: String = com.yy.android.yytracker.YYTracker.getInstance().appId()
    var screen_width: Int = com.blankj.utilcode.util.ScreenUtils.getScreenWidth()
    var screen_height: Int = com.blankj.utilcode.util.ScreenUtils.getScreenHeight()
    var sdk_v: String = "v1.0"
    fun aid(): String? = com.yy.android.yytracker.YYTracker.getInstance().config().extProxy?.getCookieString("adjust_adid")
    fun utm_source(): String? = com.yy.android.yytracker.YYTracker.getInstance().config().extProxy?.getCookieString("utm_source")
    /**
     * A new random session id on each process start, because the object initialises only once.
     */
    var tid: UUID? = UUID.randomUUID()
    var longitude: String = ""
    var latitude: String = ""
    private fun getCoordinateByCookie() = com.yy.android.yytracker.YYTracker.getInstance().config().extProxy
        ?.getCookieString("coordinate")
        ?: ""
}
