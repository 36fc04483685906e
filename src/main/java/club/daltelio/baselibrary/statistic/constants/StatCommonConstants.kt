/*
 * Defines the short key strings used for common event fields, placed in a companion object so they
 * are read as StatCommonConstants.UID and the like. StatManager requires OBJECTTYPE and
 * EVENTOBJECT in every event. It fills in UID, CID, GENDER, COUNTRYCODE, NETWORKTYPE, TIMESTAMP,
 * DEVICEID and FROM when the caller leaves them out.
 */
package club.daltelio.baselibrary.statistic.constants

@SuppressWarnings("JavaDoc")
class StatCommonConstants {

    /**
     * As const vals in a companion object, these compile to static fields that can be used in
     * annotations and when branches.
     */
    companion object {
        // 埋点基础字段
        // 用户id
        const val UID: String = "uid"
        // campaign id
        const val CID: String = "cid"
        // 性别
        const val GENDER: String = "g"
        // 国家代码
        const val COUNTRYCODE: String = "cc"
        // 网络类型
        const val NETWORKTYPE: String = "nt"

        const val TIMESTAMP = "ts"
        //来源页面/流量入口 前一页面
        const val FROM = "fr"
        //跳转目标链接
        const val URL = "url"
        //请求页来源
        const val REFERER = "ref"
        //登录/注册/绑定后跳转的链接
        const val BACK_URL = "backurl"
        //登录/注册/绑定后跳转的链接来源
        const val BACK_FR = "backfr"
        //按钮状态
        const val BUTTONSTATUS = "bs"
        //object type
        @Deprecated("")
        const val OBJECTTYPE = "ot"
        //objectID
        @Deprecated("")
        const val EVENTOBJECT = "o"

        //deviceid
        @Deprecated("")
        const val DEVICEID = "did"

        const val INDEX = "in"

        const val FROMMID = "fmid"

        //时长
        const val DURATION = "dur"

        //隐私协议
        const val PRIVACY_PROT = "privacy_prot"

    }
}
