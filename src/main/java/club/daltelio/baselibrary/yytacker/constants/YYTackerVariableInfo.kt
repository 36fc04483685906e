package club.daltelio.baselibrary.yytacker.constants

/**
 * 常量定义
 */
@Deprecated("公有可变参数")
class YYTackerVariableInfo {
    /**
     * user id
     * */
    var uid = "uid"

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
    var visittype = "visittype"

    /**
     *  genger
     * */
    var gender = "gender"

    /**
     * 语言
     * */
    var lang = "lang"

    /**
     * 地区
     * */
    var country_code = "country_code"


    /**
     * phone net
     * */
    var network_type = "network_type"


    /**
     *
     * 实验ID：如3.2.4.5.6 ( ‘.’拼接)
     * */
    var experiment_id = "experiment_id"

    /**
     * 实验 sub ID = 0:原始值，１：变化值１，２：变换值２
     * */
    var varient_id = "varient_id"

    /**
     *
     * startime ms
     * */
    var start_time = "start_time"

    /**
     * endime ms
     * */
    var end_time = "end_time"

    /**
     *
     * 通知是否开启
     * */
    var canppd = "canppd"

    /**
     *
     * fb广告追踪id
     * */
    var gid = "gid"

    /**
     *
     * google play ad id
     * */
    var ga = "ga"


    /**
     *
     * 用户隐私
     * */
    var privacy_prot = "privacy_prot"

    /**
     *
     * 上报时间ms
     * */
    var ts = 1111111

    /** 模块**/
    var module_id = "mid"

    /** 事件类型**/
    var event_type = "et"

    /** 模块描述 **/
    var info = "info"

    /** 老的埋点没使用scm 而是scm:a.b 就算包含绝大多数 **/
    var spm = "spm"

    /** spm 模块
     *          scm:模块：1.4:30.2.1  ->    模块id     5130
     *          scm:坑位：2            ->   坑位1 ，坑位2
     *          scm:坑位下的模块
     *          scm:坑位下的模块3     ->   模块 id   1234.4210
     *          并不限定具体的定义
     *   */
    var scm = "scm"


    /** 专辑id，逗号间隔  **/
    var channel_ids = "channel_ids"

    /**
     * val操作类型：
     * 0.操作
     * 1.异常
     * 2.灰度
     * 3.三端交互
     * */
    var logtype = "logType"

    /**
     * h5使用 跳转url
     * */
    var url = "url"

    /**
     * 从某页面跳转 depl url
     */
    var fr = "fr"

    /**
     * 从哪个模块 跳转过来的 parent mid
     **/
    var fmid = "fmid"
}
