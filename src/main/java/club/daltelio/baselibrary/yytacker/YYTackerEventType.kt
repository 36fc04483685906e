/*
 * String values naming the tracked event kinds. Most are compile-time constants, so they can be
 * used in annotations and in when branches. The deprecated names are plain public vals instead, so
 * they are read through the object instance at runtime.
 */
package club.daltelio.baselibrary.yytacker

object YYTackerEventType {

    /**
     * Background stay event type
     */
    const val STAY: String = "stay"

    /**
     * 深度链接事件
     */
    const val DEEPLINK: String = "deep_link"

    /**
     * 用户行为 pv uv
     */
    const val PAGEVIEW: String = "pageview"

    /**
     * 点击事件
     */
    const val CLICK: String = "click"

    /**
     * 曝光事件
     */
    const val IMPRESSION: String = "impression"

    /**
     * 接口日志
     */
    const val API: String = "api"


    /**
     * rn脚本状态
     */
    const val RN_STATUS: String = "rn_status"

    /**
     * 延迟深度链接（install referral触发）
     */
    const val DEFERRED_DEEPLINK: String = "deferred_deeplink"

    /**
     * Android 应用切入后台
     **/
    const val ENTER_BACKGROUND: String = "enter_background"

    /**
     * 性能卡顿
     */
    const val PERFORMANCE: String = "performance"

    /**
     * 操作记录
     */
    const val LOGGER: String = "logger"

    /** 调用支付信息 pay_type **/
    const val PAY_SUCCESS: String = "pay_success"

    /**
     * Deprecated with an empty message, so the compiler warning offers no replacement for callers.
     */
    @Deprecated("")
    public val buffer: String = "buffer"

    @Deprecated("")
    public val time: String = "time"

    /**
     * Its value "start_to_play" differs from the property name, so search by the value when
     * matching logged events.
     */
    @Deprecated("")
    public val startPlay: String = "start_to_play"

    @Deprecated("")
    public val playTime: String = "play_time"

    @Deprecated("")
    public val playEnd: String = "play_end"

    /** 构建**/
    const val BUILD: String = "build"

    /** 推送到达**/
    const val PUSH_ARRIVE: String = "push_arrive"

    /** 推送图片加载**/
    const val PUSH_IMAGE: String = "push_image"

    /** 播放**/
    const val PLAY: String = "play"

    /** 应用安全**/
    const val APP_SECURITY: String = "app_security"

    /** app版本信息**/
    const val APP_UPDATE: String = "app_update"

    /** 通知开关**/
    const val NOTIFICATION_SWITCH: String = "notice_switch"

    /**
     * 上报商品id用于服务端分析
     */
    const val PRODUCT = "product"
}
