package club.daltelio.baselibrary.yytacker.constants

/**
 * 公共参数字段
 */
class YYTackerCommonConstants {
    /**
     * Short keys for common tracking parameters. Key matching is case-sensitive, and the keys mix
     * styles (logType, visitType, snake_case), so copy each key exactly as written.
     */
    companion object {

        /** 模块**/
        const val MODULE_ID = "mid"

        /** 事件类型**/
        const val EVENT_TYPE = "et"

        /** 模块描述 **/
        const val INFO = "info"

        /** 老的埋点没使用scm 而是scm:a.b 就算包含绝大多数 **/
        const val SPM = "spm"

        /** spm 模块
         *          scm:模块：1.4:30.2.1  ->    模块id     5130
         *          scm:坑位：2            ->   坑位1 ，坑位2
         *          scm:坑位下的模块
         *          scm:坑位下的模块3     ->   模块 id   1234.4210
         *          并不限定具体的定义
         *   */
        const val SCM = "scm"


        /** 专辑id，逗号间隔  **/
        const val CHANNEL_IDS = "channel_ids"

        /**
         * val操作类型：
         * 0.操作
         * 1.异常
         * 2.灰度
         * 3.三端交互
         * */
        const val LOGTYPE = "logType"

        /**
         * h5使用 跳转url
         * */
        const val URL = "url"

        /**
         * 从某页面跳转 depl url
         */
        const val FR = "fr"

        /**
         * 从哪个模块 跳转过来的 parent mid
         **/
        const val FMID = "fmid"

        /**
         * user id
         * */
        const val UID = "uid"

        /**
         * 设备ID
         */
        const val DEVICE_ID = "device_id"

        /**
         * 会话ID
         * */
        const val TID = "tid"


        /**
         * Key for longitude. YYTackerImmutableInfo.longitude holds it as a String that defaults to
         * empty.
         */
        const val LONGITUDE = "longitude"

        /**
         * Key for latitude. Like longitude, its value is held as a String that defaults to empty.
         */
        const val LATITUDE = "latitude"

        /**
         * google 广告id
         * */
        const val AD_ID = "ad_id"


        /**
         * 邀请客户唯一ID
         *
         * */
        const val CID = "cid"

        /**
         * 分享xid
         * */
        const val XID = "xid"


        const val VID = "vid"

        /**
         *
         * VisitType:１，搜索引擎　
         *
         *VisitType:２，外部链接　　
         *
         *VisitType:３，内部网站　
         *
         *VisitType:４，站内直走　
         *
         *VisitType:５，平台
         *
         * */
        const val VISITTYPE = "visitType"

        /**
         *  genger
         * */
        const val GENDER = "gender"

        /**
         * 语言
         * */
        const val LANG = "lang"

        /**
         * 地区
         * */
        const val COUNTRY_CODE = "country_code"


        /**
         * os type_for dataGear
         * */
        const val OS = "os"
        /**
         * Key for the OS version. YYTackerImmutableInfo.os_v holds the value and defaults to "1".
         */
        const val OS_V = "os_v"

        /**
         * phone net
         * */
        const val NETWORK_TYPE = "network_type"


        /**
         *
         * 实验ID：如3.2.4.5.6 ( ‘.’拼接) 可空，A/B test呢添加
         * */
        const val EXPERIMENT_ID = "experiment_id"

        /**
         * 实验 sub ID = 0:原始值，１：变化值１，２：变换值２ 可空，A/B test呢添加
         * */
        const val VARIENT_ID = "varient_id"

        /**
         *
         * startime ms
         * */
        const val START_TIME = "start_time"

        /**
         * endime ms
         * */
        const val END_TIME = "end_time"

        /**
         *
         * 通知是否开启
         * */
        const val CANPPD = "canppd"

        /**
         *
         * fb广告追踪id
         * */
        const val GID = "gid"

        /**
         *
         * google play ad id
         * */
        const val GA = "ga"


        /**
         *
         * 用户隐私
         * */
        const val PRIVACY_PROT = "privacy_prot"

        /**
         *
         * 上报时间ms
         * */
        const val TS = "ts"

        /**
         *
         * adjust 设备id
         * */
        const val AID = "adjust_adid"
        /**
         * Key for the SDK version. YYTackerImmutableInfo.sdk_v holds "v1.0".
         */
        const val SDK_V = "sdk_v"

        /**
         *
         * app版本
         * */

        const val APP_VERSION = "app_version"

        /**
         *
         * 机型
         * */
        const val MODEL = "model"

        /**
         *
         * site id
         * */
        const val SITE_ID = "site_id"

        /**
         *
         * screen默认高
         * */
        const val SCREEN_HEIGHT = "screen_height"

        /**
         *
         * screen默认宽
         * */
        const val SCREEN_WIDTH = "screen_width"


        /**
         *
         * google play 营销id
         * */
        const val UTM_SRC = "utm_source"

    }
}
