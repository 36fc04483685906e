/*
 * Turns caller-supplied event maps into tracking records, sends channel-tagged sub-payloads to
 * third-party SDKs, and posts stored records in batches. log() is the entry point. It reads
 * channel_ids, forwards the matching third-party payloads through upThirdLog and mapToBundle,
 * builds mid and event_type, and then calls addLogs. addLogs adds user cookies, the session tid
 * and page-trace fields, and hands the JSON to produceLogs. Because the object is a singleton,
 * addLogs keeps the last click, pageview, trace info and deep-link event for every caller, so each
 * pageview depends on the events before it. uploadLogs later parses the stored TrackerLogs,
 * attaches a shared base block, posts them, and marks them uploaded only when the request
 * succeeds.
 */
package club.daltelio.baselibrary.yytacker

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.collection.ArrayMap
import club.daltelio.baselibrary.exception.Crashlytics
import club.daltelio.baselibrary.log.ActionLog
import club.daltelio.baselibrary.model.TraceInfo
import club.daltelio.baselibrary.statistic.utils.StatUtil
import club.daltelio.baselibrary.view.IYYTrackView
import club.daltelio.baselibrary.yytacker.constants.YYTackerImmutableInfo
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.internal.LinkedTreeMap
import com.yy.android.lib.net.YYNet
import com.yy.android.lib.net.exception.NetException
import com.yy.android.lib.net.request.request
import com.yy.android.lib.net.response.NetRespCallback
import com.yy.android.library.kit.util.JSON
import com.yy.android.library.kit.util.TextHandleUtils
import com.yy.android.library.kit.util.applifecycle.AppContext
import com.yy.android.library.kit.util.kotlinext.toJsonString
import com.yy.android.yytracker.YYTrackUploadCallback
import com.yy.android.yytracker.YYTracker
import com.yy.android.yytracker.io.produce.db.TrackerLog
import com.yy.android.yytracker.module.YYTrackModule
import com.yy.android.yytracker.third.ThirdSdk
import kotlinx.coroutines.Dispatchers
import java.util.Hashtable
import java.util.UUID

@Deprecated(message = "use YYTracker")
object YYTacker : YYTrackModule() {

    /**
     * Returned by moduleName, so it prefixes every "do trace" logger line.
     */
    const val Name = "v2"

    override fun moduleName(): String {
        return Name
    }


    /**
     * Set only by a deep_link event that carries pushid. Every event gets the same tid, so once
     * this is set, each later event copies its pushid.
     */
    private var lastDeepLinkEvent: Map<String, Any>? = null
    /**
     * Trace info of the view that sent the last pageview. The back fields are skipped when the
     * same trace info sends pageviews in a row.
     */
    private var lastTraceInfo: TraceInfo? = null
    /**
     * Map of the last pageview, stored after all its fields are filled. It supplies backurl and
     * backfr, and the fallback from_mid.
     */
    private var lastPageImpression: MutableMap<String, Any>? = null
    /**
     * Map of the last click event. The next pageview reads it for from_mid, fpvid and fam, and
     * then clears it.
     */
    var lastClickEvent: Map<String, Any>? = null

    /**
     * 每次启动生成一个新的id 进行追踪日志管理
     */
    private val traceId = UUID.randomUUID()

    // 第三方的一些上传 facebook、adjust 等
    private val thirdSdk = ThirdSdk()

    /**
     * 埋点上传请求接口
     */
    internal val trackApi = YYNet.getInstance().createService(YYTrackerAPIs::class.java)


    /**
     * 埋点调接口
     * @param et String 标志
     * @param mid String 埋点信息
     * @param extra Map<String, Any>? 额外的参数
     * @param baseView IBaseView?
     * @param uploadNow Boolean 是否立即上传
     */
    @JvmOverloads
    fun log(et: String, mid: String? = null, extra: MutableMap<String, Any>? = null, baseView: IYYTrackView? = null, uploadNow: Boolean = false) {

        // Logs extra as received, before channel keys are removed or common fields added.
        YYTracker.getInstance().logger().log("${moduleName()} do trace -> ET = $et MID = $mid EXTRA = ${JSON.toJSONString(extra)} CONTEXT = ${baseView?.javaClass?.simpleName}")
        // Stays true when extra is null or has no or empty channel_ids. A non-empty channel_ids
        // makes it false unless the list holds "0".
        var isLog = true
        /**
         * 处理渠道逻辑
         * 常用标识：
         *  0 都打
           2 fb
           5 adjust
           8  gtag
           11 emarsys
           21 umeng
         */
        val channelIdList : MutableList<String> = mutableListOf<String>()
        // Each call assembles its own event: the caller's map (not a copy, so the removals and
        // additions below change it), or a new one.
        val log: MutableMap<String, Any> = extra ?: HashMap()
        // Example: channel_ids "2,0" sends log["fb"] to Facebook, removes fb, and records the
        // event because "0" is present. "2" alone forwards fb and records nothing.
        if (extra != null) {
            if (extra.containsKey("channel_ids")) {
                // Uses toString, so a number such as 5 becomes "5" and is matched like a string.
                val channel_ids = log["channel_ids"].toString()
                if (!TextUtils.isEmpty(channel_ids)) {
                    // Split on commas with no trimming. "0, 2" yields " 2", which matches no
                    // channel below.
                    channel_ids.split(",").forEach {
                        channelIdList.add(it)
                    }
                    // 只有包含渠道 0 时才继续记录
                    isLog = false
                    // Walks the ids from last to first. A repeated id forwards only once, because
                    // the first pass removes the key and the second pass finds null.
                    var i = channelIdList.size - 1
                    while (i >= 0) {
                        if (channelIdList.get(i).equals("0") ) {
                            isLog = true
                        } else if (channelIdList.get(i).equals("2")) {
                            val value = log["fb"]
                            value?.let {
                                upThirdLog("fb", value)
                            }
                            log.remove("fb")
                        } else if (channelIdList.get(i).equals("5")) {
                            val value = log["adjust"]
                            value?.let {
                                upThirdLog("adjust", value)
                            }
                            log.remove("adjust")
                        } else if (channelIdList.get(i).equals("8")) {
                            val value = log["gtag"]
                            value?.let {
                                upThirdLog("gtag", value)
                            }
                            log.remove("gtag")
                        } else if (channelIdList.get(i).equals("11")) {
                            // remove returns the value it took out, so this has the same effect as
                            // the get-then-remove used by the other channels.
                            val value = log.remove("emarsys")
                            value?.let {
                                upThirdLog("emarsys", value)
                            }
                        } else if (channelIdList.get(i).equals("21")) {
                            val value = log["umeng"]
                            value?.let {
                                upThirdLog("umeng", value)
                            }
                            log.remove("umeng")
                        }
                        i--
                    }
                } else {
                    // An empty channel_ids value counts as no filtering. The key itself is still
                    // removed below.
                    isLog = true
                }
            } else {
                isLog = true
            }
        }

        if (isLog) {
            if (extra != null) {
                // channel_ids is a routing hint only and never goes into the stored event.
                log.remove("channel_ids")
            }
            /**
             * 公共参数
             */
            // 处理 MID + site_id
            if (TextUtils.isEmpty(mid)) {
                // With appId "12", an empty mid gives mid "12" and mid "3.4" gives "12.3.4".
                log["mid"] = YYTracker.getInstance().appId()
            } else {
                log["mid"] = "${YYTracker.getInstance().appId()}.${mid}"
            }
            // 事件类型
            log["event_type"] = et

            /**
             * MID上传逻辑中 & 穿插的删除逻辑
             */
            if (!TextUtils.isEmpty(mid) && (mid!!.contains("null", true) ||
                            mid.contains("undefine", true) ||
                            mid.contains("[") ||
                            mid.contains("]"))) {
                // 埋点中 不保留非法 MID

                log["mid"] = YYTracker.getInstance().appId()
            } else if (TextUtils.isEmpty(mid)) {

                // 埋点中 如果MID 为空
                log["mid"] = YYTracker.getInstance().appId()
            }
            // Passes the caller's own map on, so after this call the caller's extra holds every
            // added field.
            addLogs(log, baseView, uploadNow)
        }
    }

    /**
     * 统计第三方的日志
     * @param data Any 形如 [事件名, 参数字典, ...]
     */
    private fun upThirdLog(dataType:String, data: Any) {
        // 1. 第三方add 日志
            try {
                // Only a list of at least two items, [event name, params map, ...], is forwarded.
                // Any other shape is ignored.
                val paramsBundle = Bundle()
                if (data is List<*> && data.size >= 2) {
                    val event = data.get(0).toString()
                    val params = data.get(1)
                    if (params is Map<*, *>) {
                        // For fb only, booleans, lists and nested maps are flattened to strings,
                        // so the Bundle holds just strings and numbers.
                        paramsBundle.putAll(mapToBundle(params, TextUtils.equals("fb", dataType)))
                    }
                    // Each channel is sent only when its config flag is on. Emarsys and Umeng get
                    // the raw params object, not the Bundle.
                    when (dataType) {
                        "adjust" -> {
                            //           adjust
                            if (YYTracker.getInstance().config().enableAdjust) {
                                thirdSdk.logEventAdjust(event, paramsBundle)
                            }
                        }
                        "fb" -> {
                            if (YYTracker.getInstance().config().enableFacebook) {
                                thirdSdk.logEventFacebook(event, paramsBundle)
                            }
                        }
                        "gtag" -> {
                            if (YYTracker.getInstance().config().enableFirebase) {
                                thirdSdk.logEventFirebase(event, paramsBundle)
                            }
                        }
                        "emarsys" -> {
                            if (YYTracker.getInstance().config().enableEmarsys) {
                                thirdSdk.logEventEmarsys(event, params)
                            }
                        }
                        "umeng" -> {
                            if (YYTracker.getInstance().config().enableUmeng) {
                                thirdSdk.logEventUmeng(event, params)
                            }
                        }
                    }

                }
            } catch (e : Exception) {
                // A failure here is reported and swallowed, so the main event is still recorded
                // and the other channels are still tried.
                Crashlytics.log("addLog json ")
                Crashlytics.logException(e)
            }

    }

    /**
     * Keys that are not strings, null values and types not listed below (for example Short) are
     * skipped.
     */
    private fun mapToBundle(map: Map<*, *>?, onlyStrNumMode: Boolean = false) : Bundle {
        val bundle = Bundle()
        if (map != null) {
            for (entry in map.entries) {
                // The try is per entry, so one bad value loses only that key.
                try {
                    val key = entry.key
                    if (key is String) {
                        val value = entry.value
                        if (value is String) {
                            bundle.putString(key, value)
                        } else if (value is Int) {
                            bundle.putInt(key, value)
                        } else if (value is Long) {
                            bundle.putLong(key, value)
                        } else if (value is Float) {
                            bundle.putFloat(key, value)
                        } else if (value is Double) {

                            // Example: "item_num" = 3.0 is stored as int 3, while "item_num" = 3.5
                            // and "price" = 3.0 stay doubles. The check uses contains, so "number"
                            // also matches.
                            val integer = value.toInt()
                            // key 含 quantity 或 num 且数值为整数时 按 int 上传
                            if (key.contains("quantity") || key.contains("num")) {
                                if (integer.toDouble() == value) {
                                    bundle.putInt(key, value.toInt())
                                } else {
                                    bundle.putDouble(key, value)
                                }
                            } else {
                                bundle.putDouble(key, value)
                            }
                        } else if (value is Boolean) {
                            // In string mode, true becomes "true".
                            if (onlyStrNumMode) {
                                bundle.putString(key, value.toString())
                            } else {
                                bundle.putBoolean(key, value)
                            }
                        } else if (value is List<*>) {
                            // 只保留字符串与数字时 直接搞成字符串
                            if (onlyStrNumMode) {
                                bundle.putString(key, value.toJsonString())
                            } else {
                                // A list counts as a list of maps only if every item is a map. An
                                // empty list passes and becomes an empty Bundle list; any null
                                // item fails the check.
                                var flag = true
                                for (item in value) {
                                    if (!(item is Map<*, *>)) {
                                        flag = false
                                        break
                                    }
                                }
                                if (flag) {
                                    val bundles = ArrayList<Bundle>()
                                    for (item in value)  item?.let{
                                        // Nested maps always use the non-string mode, even when
                                        // the outer call used string mode.
                                        bundles.add(mapToBundle((it as Map<*, *>), false))
                                    }
                                    bundle.putParcelableArrayList(key, bundles)
                                } else {
                                    // A mixed list becomes strings through toString, and null
                                    // items are skipped.
                                    val strings = ArrayList<String>()
                                    for (item in value) item?.let {strings.add(it.toString())}
                                    bundle.putStringArrayList(key, strings)
                                }
                            }
                        } else if (value is Map<*, *>) {
                            // 只保留字符串与数字时 直接搞成字符串
                            if (onlyStrNumMode) {
                                bundle.putString(key, value.toJsonString())
                            } else {
                                // A nested map becomes a nested Bundle, converted by the same
                                // rules.
                                bundle.putParcelable(key, mapToBundle(value, false))
                            }

                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
        return bundle
    }

    /**
     * 保存埋点数据
     * @param log Map<String, Any>
     * @param baseView IBaseView?
     * @param uploadNow Boolean 是否立即上传
     */
    @Suppress("unchecked_cast")
    @JvmOverloads
    fun addLogs(log: MutableMap<String, Any>, baseView: IYYTrackView? = null, uploadNow: Boolean = false) {
        // An event without event_type is dropped.
        if (TextUtils.isEmpty(log["event_type"] as String?)) {
            return
        }
        /**
         * 用户信息
         */
        YYTracker.getInstance().config().extProxy?.let {
            // Each user field is set only when the proxy value is non-empty, so a caller-supplied
            // value under the same key is otherwise kept.
            if (!TextUtils.isEmpty(it.uid())) {
                log["uid"] = it.uid()?:""
            }

            if (!TextUtils.isEmpty(it.getCookieString("visitType"))) {
                log["visittype"] = it.getCookieString("visitType")?:""
            }

            if (!TextUtils.isEmpty(it.getCookieString("gender"))) {
                log["gender"] = it.getCookieString("gender")?:""
            }

            if (!TextUtils.isEmpty(it.getCookieString("language"))) {
                log["lang"] = it.getCookieString("language")?:""
            }

            if (!TextUtils.isEmpty(it.getCookieString("country_code"))) {
                log["country_code"] = it.getCookieString("country_code")?:""
            }

            if (!TextUtils.isEmpty(it.getCookieString("network_type"))) {
                log["network_type"] = it.getCookieString("network_type")?:""
            }

            if (!TextUtils.isEmpty(it.getCookieString("experiment_id"))) {
                log["experiment_id"] = it.getCookieString("experiment_id")?:""
            }

            if (!TextUtils.isEmpty(it.getCookieString("variation_id"))) {
                // The variation_id cookie is stored under the key varient_id.
                log["varient_id"] = it.getCookieString("variation_id")?:""
            }

            if (!TextUtils.isEmpty(it.getCookieString("exps"))) {
                log["exps"] = it.getCookieString("exps")?:""
            }

            if (!TextUtils.isEmpty(it.getCookieString("canPPD"))) {
                log["canppd"] = it.getCookieString("canPPD")?:""
            }

            if (!TextUtils.isEmpty(it.getCookieString("_gid"))) {
                log["gid"] = it.getCookieString("_gid")?:""
            }

            if (!TextUtils.isEmpty(it.getCookieString("_ga"))) {
                try {
                    // 移除ga cookie 中的 GA1.2. 前缀
                    val ga_info = it.getCookieString("_ga")?:""
                    log["ga"] =  if (ga_info.contains("GA1.2.")) {
                        ga_info.replace("GA1.2.", "")
                    } else {
                        ga_info
                    }
                } catch (e : Exception) {
                }
            }
        }
        // 默认值为-1时不取参数
        YYTracker.getInstance().config().extProxy?.privacyProtection()?.let {
            // -1 means no value, so privacy_prot is left out.
            if (it != -1) {
                log["privacy_prot"] = it
            }
        }

        // 数据时间戳
        log["time_stamp"] = System.currentTimeMillis()
        // 日志类型
        log["log_type"] = 0
        // 全局唯一的追踪id
        log["tid"] = traceId
        //------------------------------------------------------------------
        // 判断这条事件是否pv事件
        val isPv = isPageImpression(log)
        // An impression whose mid has exactly two dot-separated parts is renamed to pageview. For
        // example, "12.3" is renamed, while "12.3.4" stays an impression.
        if (isPv) {
            log["event_type"] = "pageview"
        }
        // 处理fromMid
        if (isPv) {
            // 如果从click事件过来的
            if (lastClickEvent != null && lastClickEvent?.get("mid")!= null) {
                // The click is used only when the page has no from_mid yet and the click mid
                // starts with the page's referer id. Example: click "12.3.7" with referer "12.3"
                // passes.
                if (TextUtils.isEmpty(baseView?.getTraceInfo()?.getFromMid())
                        && isFromMidValid(lastClickEvent!!["mid"]!!.toString(), baseView?.getTraceInfo()?.getPageRefererId() )) {
                    // 设置上一页的信息
                    baseView?.getTraceInfo()?.setFromMid(lastClickEvent!!["mid"] as String)
                    // A missing pvid or am on the click is stored as an empty string.
                    baseView?.getTraceInfo()?.setFromPvid(if (lastClickEvent!!["pvid"] != null) lastClickEvent!!["pvid"] as String else "")
                    baseView?.getTraceInfo()?.setFromAm(if (lastClickEvent!!["am"] != null) lastClickEvent!!["am"] as String else "")

                    // 如果 广告的mid也为空，则用上个页面的mid.
                    if (TextUtils.isEmpty(baseView?.getTraceInfo()?.getFromMid())) {
                        // This runs when the copied click mid is empty, and falls back to the
                        // previous pageview's mid.
                        baseView?.getTraceInfo()?.setFromMid(lastPageImpression?.get("mid") as String?)
                    }
                }
            }
        }
        // 处理backFr backUrl
        if (isPv && lastPageImpression != null) {
            val isNewPv = if (baseView?.getTraceInfo() != null) {
                !baseView.getTraceInfo()!!.isNewPage()
            } else {
                false
            }
            // Back fields are set only when the pageview comes from a different trace info than
            // the last pageview. So a view that shows again after another page gets that page's
            // url and mid.
            if (isNewPv && baseView!!.getTraceInfo() != lastTraceInfo) {
                // 设置上一页的信息
                baseView.getTraceInfo()?.setBackUrl(lastPageImpression!!["url"] as String)
                baseView.getTraceInfo()?.setBackFr(lastPageImpression!!["mid"] as String )
            }
        }
        if (isPv) {
            // A click feeds at most one pageview. Clicks before an earlier pageview are never
            // used.
            lastClickEvent = null
            lastTraceInfo = baseView?.getTraceInfo()
        }
        if ("click" == log["event_type"]) {
            // The same map object is stored, so from_mid and the other fields filled in below are
            // visible in it later.
            lastClickEvent = log
        }

        if (null != log["pushid"] && "deep_link" == log["event_type"]) {
            lastDeepLinkEvent = log
        }

        // 处理通知后续所有事件要与上一个PushId.和PushMid形成关联
        if (log["tid"] == lastDeepLinkEvent?.get("tid")) {
            // Both sides are the session traceId whenever a deep-link event exists. Then every
            // event, this one included, gets its pushid as a string.
            log["pushid"] = lastDeepLinkEvent?.get("pushid").toString()
        }

        // 处理fromMid
        if (log["pushid"] != null) {
            // Events tied to a push always get a from_mid: the page's own value, or the app id
            // when the page has none.
            if (baseView?.getTraceInfo()?.getFromMid() != null) {
                log["from_mid"] = baseView.getTraceInfo()?.getFromMid() ?: YYTracker.getInstance().appId()
            } else {
                log["from_mid"] = YYTracker.getInstance().appId()
            }
        } else {
            // Without a pushid, from_mid is the page's value or an empty string.
            log["from_mid"] = baseView?.getTraceInfo()?.getFromMid()?:""
        }

        // 转换url
        var url: String? = ""
        // A string url in the event wins over the view's page url. A url that is not a string is
        // replaced.
        if (log.containsKey("url") && log["url"] is String) {
            url = log["url"] as String
        } else {
            url = baseView?.getPageUrl()
        }
        // The app's "<appId>.1" mid with no url is recorded as "/home".
        if (TextUtils.isEmpty(url) && log["mid"] == "${YYTracker.getInstance().config().appId}.1" ) {
            url = "/home"
        }
        // The url is always stored encoded, and a null url becomes an empty string.
        log["url"] = if (url != null) TextHandleUtils.urlEncode(url) else ""

        // 设置 fr
        log["fr"] = baseView?.getTraceInfo()?.getPageRefererId()?:""
        // 设置 from_url
        log["from_url"] = if (baseView?.getTraceInfo()?.getRefererUrl() != null) {
            TextHandleUtils.urlEncode(baseView.getTraceInfo()?.getRefererUrl())
        } else {
            ""
        }
        log["fpvid"] = baseView?.getTraceInfo()?.getFromPvid()?:""
        log["fam"] = baseView?.getTraceInfo()?.getFromAm()?:""
        // index defaults to 1 when there is no trace info.
        log["index"] = baseView?.getTraceInfo()?.getIndex()?:1
        log["backfr"] = baseView?.getTraceInfo()?.getBackFr()?:""
        val backUrl = baseView?.getTraceInfo()?.getBackUrl()
        // backUrl is the previous page view's url field, which is already encoded.
        log["backurl"] = backUrl ?: ""
        //设置oneid
        log["oneid"] = YYTracker.getInstance().config().extProxy?.oneId()?:""

        // source is set only when the cookie is non-empty.
        YYTracker.getInstance().config().extProxy?.getCookieString("source")?.let {
            if (!TextUtils.isEmpty(it)) {
                log["source"] = it
            }
        }


        // Runs after all other fields are set and before the event is serialized.
        addUniqueClientKeyFieldForLog(log)

        // Kept once every field is filled in, as StatEventManager keeps its own, so the next
        // pageview's back fields come from the final values; later impressions of this page
        // count as returns.
        if (isPv) {
            lastPageImpression = log
            // Makes isNewPv true for this view's next pageview, so its later impressions get back
            // fields.
            baseView?.getTraceInfo()?.setNewPage(false)
        }

        try {
            // The tags are [event_type, mid], plus pushid for push_arrive when it is non-empty.
            val sqlTag = arrayListOf<String>()
            sqlTag.add(log["event_type"] as String? ?: "")
            sqlTag.add(log["mid"] as String? ?: "")
            // 以push_arrive做tag存起来
            var withPush = false
            try {
                // withPush is set for every push_arrive, even one without a pushid.
                if (TextUtils.equals(log["event_type"].toString(), "push_arrive")) {
                    val pushId = log["pushid"] as String? ?: ""
                    if (!TextUtils.isEmpty(pushId)) {
                        sqlTag.add(pushId)
                    }
                    withPush = true
                }
            } catch (e: Exception) {

            }
            // push_arrive events, and every event in develop mode, are uploaded right away, as are
            // callers' uploadNow events; every event is kept in the database until uploaded.
            var needUpLog = withPush
            if (YYTracker.getInstance().config().developMode) {
                // 直接上传
                needUpLog = true
            }
            // The whole map, including tid and the trace fields, is serialized here. Any exception
            // in this block loses the event without a log entry.
            produceLogs(JSON.toJSONString(log), sqlTag, uploadNow || needUpLog, true)

        } catch (e: Exception) {
        }

        // 输出log
        if (isPv && AppUtils.isAppDebug()) {
            // Debug builds only. The line names the current foreground activity.
            Log.d("pageView", """
				v1, et = ${log["event_type"]}, url = ${log["url"]}, mid = ${log["mid"]}, ac = 
			""".trimIndent() + AppContext.lifecycle().getCurActivity()?.javaClass?.simpleName)
        }
    }

    /**
     * 进入后台
     * @param activity Activity
     */
    fun onAppBackground(activity: Activity) {
        // Only activities that implement IYYTrackView are tracked. All others only produce a
        // warning.
        if (activity is IYYTrackView) {
            var pageId: String? = null
            // The page id comes from the activity first and its trace info second.
            if (activity.getPageId() != null) {
                pageId = activity.getPageId()
            } else {
                pageId = activity.getTraceInfo()?.getPageId()
            }

            var url: String? = ""
            // The url comes from the page url, then the trace info url, then the web view url,
            // then an empty string.
            if (activity.getPageUrl() != null) {
                url = activity.getPageUrl()
            } else {
                url = if (activity.getTraceInfo()?.getUrl() != null) {
                    activity.getTraceInfo()?.getUrl()
                } else {
                    if (activity.getWebViewUrl() != null) activity.getWebViewUrl() else ""
                }
            }
            // mid不为空 上报后台
            if (!TextUtils.isEmpty(pageId)) {
                // Uses a Hashtable, so a null key or value cannot be put into it.
                val extra: MutableMap<String, Any> = Hashtable<String, Any>()
                extra.put("url", url!!)
                // Goes through log(), so the mid becomes "<appId>.<pageId>" and the map gets the
                // common fields.
                log("enter_background", pageId ?: "", extra, activity)
            }
        } else {
            ActionLog.writeWarn("event_background", "activity is not  BaseActivity")
        }
    }

    /**
     * 收到推送
     */
    fun getPushMessage() {
        Log.e("==test00", "getPushMessage")
        // With mid "1" the stored mid is "<appId>.1". Because the event type is push_arrive,
        // addLogs uploads it at once.
        log("push_arrive", "1")

    }

    /**
     * 点击推送
     */
    fun clickPushMessage() {
        Log.e("==test00", "clickPushMessage")
        // No pushid is passed here, so this call alone does not set lastDeepLinkEvent.
        log("deep_link", "1")
    }

    /**
     * 友盟初始化开始
     */
    fun registerUmengDeviceToken() {
        // All three push-init events use mid "1", recorded as "<appId>.1".
        log("u_push_init", "1")
    }

    /**
     * 友盟初始化成功
     */
    fun registerUmengDeviceTokenSuccess() {
        log("u_push_init_success", "1")
    }

    /**
     * 友盟初始化失败
     */
    fun registerUmengDeviceTokenFail() {
        log("u_push_init_fail", "1")
    }

     /**
      * 判断这条事件是否pv事件
      *
      * @param event
      * @return
      */
     private fun isPageImpression(event: Map<String, Any?>): Boolean {
        // && binds tighter than ||, so any pageview matches, and an impression matches only with a
        // two-part mid. The impression branch casts mid to String, so direct addLogs callers must
        // supply one.
        return TextUtils.equals(event["event_type"] as String?, "pageview") ||
                TextUtils.equals(event["event_type"] as String?, "impression") && (event["mid"] as String).split(".").size == 2
    }

     /**
      * 判断pv事件的fromMid是否有效
      * 方法说明：有效的fromMid起码是当前页面的一级入口
      * @param clickMid
      * @param pageId
      * @return
      */
     private fun isFromMidValid(clickMid: String?, pageId: String?): Boolean {
        // This is a plain string prefix test, so "12.3" also matches "12.30.1". A null on either
        // side gives false.
        return if (clickMid != null && pageId != null) {
            clickMid.startsWith(pageId)
        } else false
    }

    override fun uploadLogs(logs: ArrayList<TrackerLog>, callback: YYTrackUploadCallback?) {
        // If building the base block throws, the error is logged and the logs are still posted
        // without it.
        val yyLogData = HashMap<String, Any>()
        try {
            val baseParams: MutableMap<String, Any?> = ArrayMap()
            baseParams["os"] = YYTackerImmutableInfo.os
            baseParams["os_v"] = YYTackerImmutableInfo.os_v
            baseParams["app_version"] = YYTackerImmutableInfo.app_version
            baseParams["ad_id"] = YYTackerImmutableInfo.ad_id()
            baseParams["adjust_adid"] = YYTackerImmutableInfo.aid()
            baseParams["device_id"] = YYTackerImmutableInfo.device_id()
            baseParams["model"] = YYTackerImmutableInfo.model
            baseParams["site_id"] = YYTackerImmutableInfo.site_id
            baseParams["cid"] = StatUtil.getCid()
            baseParams["screen_width"] = YYTackerImmutableInfo.screen_width.toString()
            baseParams["screen_height"] = YYTackerImmutableInfo.screen_height.toString()
            baseParams["sdk_v"] = YYTackerImmutableInfo.sdk_v
            baseParams["tid"] = YYTackerImmutableInfo.tid.toString()
            baseParams["longitude"] = YYTackerImmutableInfo.longitude.toString()
            baseParams["latitude"] = YYTackerImmutableInfo.latitude.toString()
            baseParams["utm_source"] = YYTackerImmutableInfo.utm_source()
            // Falls back to "googlePlay" when the proxy or the cookie is missing.
            baseParams["channel"] = YYTracker.getInstance().config().extProxy?.getCookieString("channel")
                ?: "googlePlay"
            baseParams["android_id"] = DeviceUtils.getAndroidID()
            yyLogData["base"] = baseParams
        } catch (e: Exception) {
            ActionLog.writeError("event_add", e.message)
            Crashlytics.logException(e)
        }
        val collection = ArrayList<LinkedTreeMap<*, *>>()
        for (track: TrackerLog in logs ) {
            try {
                // Null content is parsed as "{}", a null parse result becomes an empty map, and an
                // entry that fails to parse is left out of the batch.
                val json = track.content ?: "{}"
                var logMap = JSON.parseObject(json, LinkedTreeMap::class.java)
                if (logMap == null) {
                    logMap = LinkedTreeMap<Any, Any>()
                }
                collection.add(logMap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        yyLogData["logs"] = filterOutUploadedLogs(collection)
        request(
            requestFunc = {
                trackApi.trace(getServerUrl(), yyLogData)
            },
            callback = object : NetRespCallback<String> {
                // On success, every TrackerLog passed in is marked uploaded, including ones
                // filtered out or skipped at parse. The same list then goes to the caller's
                // callback.
                override fun onResult(success: Boolean, data: String?, code: String, message: String?) {
                    if (success) {
                        for (track in logs) {
                            track.uploaded = true
                        }
                        addUploadedLogsUniqueIds(collection)
                    }
                    callback?.onResult(success, logs)
                }

                // Only the default handling runs here. The caller's callback is not invoked from
                // this path.
                override fun onException(e: NetException) {
                    super.onException(e)
                }
            },
            callbackInContext = Dispatchers.IO,
            customDataMapperFunc = { trackApiDataMapper() }
        )
        // The optional copy to the test endpoint has no callback, so its result never changes the
        // uploaded marks.
        if (YYTracker.getInstance().config().uploadToLogTest) {
            request(
                requestFunc = {
                    trackApi.traceTest(yyLogData)
                },
                callbackInContext = Dispatchers.IO
            )
        }
    }

    internal fun getServerUrl():String {
        // Develop mode sends to the test tracker over http, and all other builds send to the
        // production endpoint over https.
        return if (YYTracker.getInstance().config().developMode) "http://test-event-track.tracker.example/trace" else "https://event-track.tracker.example/trace"
    }

    internal fun trackApiDataMapper() : String {
        // Always returns the same fixed value, whatever the response contains.
        return "success"
    }

}
