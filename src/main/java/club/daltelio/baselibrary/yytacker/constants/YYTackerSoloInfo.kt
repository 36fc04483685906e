package club.daltelio.baselibrary.yytacker.constants

/**
 * 常量定义
 */
@Deprecated("业务参数")
class YYTackerSoloInfo {
    /**
     * Mutable vars that hold the same key strings as YYTackerCommonConstants; reassigning one
     * changes that key for every reader in the process.
     */
    companion object {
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
}
