/*
 * Names the event type strings that tracking code puts into event maps. Current types are const
 * vals. The deprecated ones are plain vals, read through getters at run time, so they cannot
 * appear where a compile-time constant is required, such as in annotations.
 */
package club.daltelio.baselibrary.statistic.constants

object StatEventType {
    const val PLAY = "play"

    @Deprecated("")
    val playTime = "play_time"

    @Deprecated("")
    val startPlay = "start_to_play"

    const val STAY = "stay"

    @Deprecated("")
    val time = "time"

    @Deprecated("")
    val buffer = "buffer"

    @Deprecated("")
    val playEnd = "play_end"

    //应用数据ot 应用更新类别
    const val APP_UPDATE = "app_update"

    //应用数据ot 应用安全类别
    const val APP_SECURITY = "app_security"

    // 设备信息埋点
    const val BUILD: String = "build"

    /**
     * 进入后台
     */
    const val ENTER_BACKGROUND = "enter_background"

    /**
     * 推送实际到达手机
     */
    const val PUSH_ARRIVE = "push_arrive"

    /**
     * 推送图片加载成功
     */
    const val PUSH_IMAGE = "push_image"

    /**
     * 开启或关闭通知
     */
    const val NOTIFICATION_SWITCH = "notice_switch"

    /**
     * 点击
     */
    const val CLICK = "click"

    /**
     * 曝光
     */
    const val IMPRESSION = "impression"

    /**
     * deeplink启动
     */
    const val DEEPLINK = "deep_link"

    /**
     * API请求
     */
    const val API = "api"

    const val PRODUCT = "product"

    const val PERFORMANCE = "performance"

    const val RN_STATUS = "rn_status"

    // adjust在startup之前产生的deeplink
    const val DEFERRED_DEEPLINK = "deferred_deeplink"

}
