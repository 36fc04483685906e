/*
 * Builds analytics events from string-keyed maps, adds session and navigation context to them, and
 * passes their JSON to the tracker module's log pipeline. Stored batches are later posted through
 * a Retrofit track API. Events enter through addStatEvent or onAppBackground and go through
 * buildEvent. buildEvent reads and updates shared singleton state (last click, last page
 * impression, last deep link, last trace info, traceId and pageIndex), so the order in which
 * events arrive decides which from/back fields they carry. onAppForeground resets the page counter
 * and trace id, which starts a new session.
 */
package club.daltelio.baselibrary.statistic

import android.app.Activity
import android.text.TextUtils
import android.util.Log

import androidx.collection.ArrayMap

import club.daltelio.baselibrary.exception.Crashlytics
import club.daltelio.baselibrary.log.ActionLog
import club.daltelio.baselibrary.model.TraceInfo
import club.daltelio.baselibrary.net.retrofit.BaseRetrofit
import club.daltelio.baselibrary.yytacker.TrackEmptyResp
import club.daltelio.baselibrary.statistic.utils.StatUtil
import club.daltelio.baselibrary.view.IYYTrackView

import com.blankj.utilcode.util.AppUtils
import com.google.gson.internal.LinkedTreeMap
import com.yy.android.library.kit.util.JSON
import com.yy.android.library.kit.util.TextHandleUtils
import com.yy.android.library.kit.util.applifecycle.AppContext
import com.yy.android.library.kit.util.callback.ValueCallback
import com.yy.android.library.kit.util.rxjava.ValueObserver
import com.yy.android.library.kit.util.rxjava.VoidObserver
import com.yy.android.yytracker.YYTrackUploadCallback
import com.yy.android.yytracker.YYTracker
import com.yy.android.yytracker.io.produce.db.TrackerLog
import com.yy.android.yytracker.module.YYTrackModule

import java.util.ArrayList
import java.util.Hashtable
import java.util.UUID

/**
 * All state lives in this object, so every caller and every upload batch shares it.
 */
@Deprecated(message = "use YYTracker")
object StatEventManager : YYTrackModule() {

    override fun moduleName() = Name

    const val Name = "v1"

    private val TAG = StatEventManager::class.java.simpleName

    /**
     * 一些重要的 event 需要马上上传，可以通过携带 [FLUSH_IMMEDIATELY]:1
     */
    const val FLUSH_IMMEDIATELY = "flush"

    private val RETRY_NUMBER = 3L

    /**
     * Holds the most recent "click" event. A page impression built afterwards copies its mid, pvid
     * and am into the view's traceInfo as fromMid, fromPvid and fromAm, then clears it.
     */
    private var lastClickEvent: Map<String, Any?>? = null
    /**
     * Holds the last page impression after enrichment. Its url (already encoded) and mid become
     * backUrl and backFr when an earlier page is shown again.
     */
    private var lastPageImpression: MutableMap<String, Any?>? = null

    /**
     * Holds the last deep_link event that carried a pushid. Later events with the same tid inherit
     * that pushid.
     */
    private var lastDeepLinkEvent: Map<String, Any?>? = null

    /**
     * Holds the traceInfo of the last page impression; a different traceInfo is compared against
     * it to decide whether back fields apply.
     */
    private var lastTraceInfo: TraceInfo? = null

    /**
     * Written as tid when an event has none; replaced on each onAppForeground.
     */
    private var traceId: UUID = UUID.randomUUID()

    /**
     * Gives each page impression in a session a 1-based number: the first gets in = 1 and the
     * counter moves to 2.
     */
    private var pageIndex = 1

    private const val INDEX_MID = "8.1"

    fun getTAG(): String {
        return TAG
    }

    private fun addStatEvent(map: MutableMap<String, Any?>?) {
        addStatEvent(map, null)
    }

    /**
     * this api add context field to event, eg. tid, ts, cid, oneid
     * @param outEvent need to upload's map
     */
    internal fun addStatEvent(outEvent: MutableMap<String, Any?>?, baseView: IYYTrackView? = null) {
        // buildEvent returns null unless the map has both et and mid, and such events are dropped
        // without any log.
        val map = buildEvent(outEvent, baseView) ?: return
        // The flag matches when the value's string form is "1", so both "1" and the Int 1 match.
        // The key is then removed so it is not uploaded.
        val isFlushImmediately = if (map.containsKey(FLUSH_IMMEDIATELY)) map[FLUSH_IMMEDIATELY].toString() == "1".toString() else false
        if (isFlushImmediately) {
            map.remove(FLUSH_IMMEDIATELY)
        }
        try {
            // outEvent is the same map object buildEvent enriched, so the mid used as a tag is the
            // corrected one.
            val productTags = arrayListOf<String>().apply {
                add(outEvent?.get("et") as String? ?: "")
                add(outEvent?.get("mid") as String? ?: "")
            }
            var pushId = ""
            var flushKeepDaysIfNotMatch = false
            // push_arrive events add their pushid as a third tag when it is non-empty and set
            // flushKeepDaysIfNotMatch; develop mode sets that flag for every event.
            if (TextUtils.equals(outEvent?.get("et") as String? ?: "", "push_arrive")) {
                pushId = outEvent?.get("pushid") as String? ?: ""
                if (!TextUtils.isEmpty(pushId)) {
                    productTags.add(pushId)
                }
                flushKeepDaysIfNotMatch = true
            }
            if (YYTracker.getInstance().config().developMode) {
                //开发版的包的日志，这里都设置 true
                flushKeepDaysIfNotMatch = true
            }
            var event = JSON.toJSONString(map)
            if (!TextUtils.isEmpty(event)) {
                produceLogs(event, productTags, isFlushImmediately, flushKeepDaysIfNotMatch)
            }
        } catch (e: Exception) {
            ActionLog.writeError("event_add", e.message)
            Crashlytics.logException(e)
        }
    }

    /**
     * Mutates the given map in place and returns that same object. mid must be a String or null,
     * otherwise the casts throw.
     */
    fun buildEvent(map: MutableMap<String, Any?>?, baseView: IYYTrackView? = null): MutableMap<String, Any?>? {
        var params = map

        if (null != params && params.containsKey("et") && params.containsKey("mid")) {

            // An unusable mid is replaced with the app id, for example an empty value, one
            // containing "null" or "undefine" in any case, or one containing a bracket, such as
            // "x.[y]".
            val mid = params["mid"] as String?
            if (TextUtils.isEmpty(mid) || mid.toString().contains("null", true)
                    || mid.toString().contains("undefine", true)
                    || mid.toString().contains("[") || mid.toString().contains("]")) {
                params["mid"] = YYTracker.getInstance().appId()
            }

            // A page impression has et "impression" and a mid with exactly one dot: "8.1"
            // qualifies, "8.1.2" does not.
            val isPageView = isPageImpression(event = params)

            // Attribution to the preceding click happens only if fromMid is still empty and the
            // click's mid starts with the page's pageRefererId; for example, click "8.1.3" with
            // referer "8.1" matches.
            if (isPageView && lastClickEvent != null && lastClickEvent!!["mid"] != null //上一事件为点击
                    && TextUtils.isEmpty(baseView?.traceInfo?.fromMid) && isFromMidValid(lastClickEvent!!["mid"].toString(), baseView?.traceInfo?.pageRefererId)
            ) {

                baseView?.traceInfo?.fromMid = lastClickEvent!!["mid"] as String
                baseView?.traceInfo?.fromPvid = if (lastClickEvent!!["pvid"] != null) lastClickEvent!!["pvid"] as String else ""
                baseView?.traceInfo?.fromAm = if (lastClickEvent!!["am"] != null) lastClickEvent!!["am"] as String else ""
            }

            if (isPageView && lastPageImpression != null && baseView?.traceInfo?.isNewPage == false &&
                    baseView.traceInfo != lastTraceInfo) {
                //上一事件为浏览，当前页面不是新打开的页面，并且页面不相同才有 backurl和 backfr
                baseView.traceInfo?.backUrl = lastPageImpression!!["url"] as String
                baseView.traceInfo?.backFr = lastPageImpression!!["mid"] as String
            }

            if (isPageView) {

                // Clearing here means a click is attributed to at most one page.
                lastClickEvent = null

                lastTraceInfo = baseView?.traceInfo
            }
            /**
             * 页面浏览，index 字段表示页面的浏览序号
             */
            if (isPageView) {
                // The page gets the current counter value before it is incremented.
                baseView?.traceInfo?.index = pageIndex
                baseView?.traceInfo?.showTime = System.currentTimeMillis()
                ++pageIndex
            }

            if ("click" == params["et"]) {
                lastClickEvent = params
            }

            // A tid supplied by the caller is kept.
            if (!params.containsKey("tid")) {
                params["tid"] = traceId
            }

            if (params["pushid"] != null && "deep_link" == params["et"]) {
                lastDeepLinkEvent = params
            }

            //同一个 tid
            if (params["tid"] == lastDeepLinkEvent?.get("tid")) {
                params["pushid"] = lastDeepLinkEvent?.get("pushid").toString()
            }

            // With a pushid, fmid falls back to the app id; without one, it falls back to an empty
            // string.
            if (params["pushid"] != null) {
                params["fmid"] = baseView?.traceInfo?.fromMid ?: YYTracker.getInstance().appId()
            } else {
                params["fmid"] = baseView?.traceInfo?.fromMid ?: ""
            }

            if (!params.containsKey("ts")) {
                val timeStamp = StatUtil.getTimeStamp()
                params["ts"] = timeStamp
            }

            // url comes from the event only when it is a String, otherwise from the view's
            // webViewUrl, and is encoded either way. The stored impression therefore keeps the
            // encoded form.
            var url = if (params.containsKey("url") && params["url"] is String) {
                params["url"] as String
            } else {
                baseView?.webViewUrl
            }

            // An empty url on the INDEX_MID page becomes "index" before encoding.
            if (TextUtils.isEmpty(url) && params["mid"] == INDEX_MID) {
                url = "index"
            }
            params["url"] = if (url != null) TextHandleUtils.urlEncode(url) else ""

            if (!params.containsKey("fr")) {
                val refer = baseView?.traceInfo?.pageRefererId ?: ""
                params["fr"] = refer
            }
            val referer = baseView?.traceInfo?.refererUrl
            params["ref"] = if (referer != null) TextHandleUtils.urlEncode(referer) else ""
            params["fpvid"] = baseView?.traceInfo?.fromPvid ?: ""

            params["fam"] = baseView?.traceInfo?.fromAm ?: ""

            // Events without a view get in = 1.
            params["in"] = baseView?.traceInfo?.index ?: 1

            params["backfr"] = baseView?.traceInfo?.backFr ?: ""

            val backUrl = baseView?.traceInfo?.backUrl
            // backUrl is the previous page view's url field, which is already encoded.
            params["backurl"] = backUrl ?: ""

            // privacy_prot is added only when the proxy returns a value other than -1.
            val privacyProtection = YYTracker.getInstance().config().extProxy?.privacyProtection()
            if (null != privacyProtection && -1 != privacyProtection) {
                params["privacy_prot"] = privacyProtection
            }

            params["cid"] = StatUtil.getCid()
            params["oneid"] = YYTracker.getInstance().config().extProxy?.oneId() ?: ""

            addUniqueClientKeyFieldForLog(params)

            // The impression is stored only after every field is filled, so backurl and backfr
            // read final values.
            if (isPageView) {
                lastPageImpression = params
            }

            if (isPageView) {
                baseView?.traceInfo?.isNewPage = false
            }

            if (isPageView && AppUtils.isAppDebug()) {
                Log.d("pageView", "v1, et = ${params["et"]}, url = ${params["url"]}, mid = ${params["mid"]}, " +
                        "ac = ${AppContext.lifecycle().curActivity?.javaClass?.simpleName}")
            }
            return params
        }

        return null
    }

    override fun uploadLogs(logs: ArrayList<TrackerLog>, callback: YYTrackUploadCallback?) {
        val logList = ArrayList<LinkedTreeMap<*, *>>()
        logs.forEach {
            try {
                // Null content parses as an empty map. A log whose content fails to parse is left
                // out of the posted list but stays in logs.
                val data = JSON.parseObject(it.content ?: "{}", LinkedTreeMap::class.java) ?: LinkedTreeMap<Any, Any>()
                logList.add(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val params = ArrayMap<String, Any?>()
        // The list posted is the result of filterOutUploadedLogs, not the full parsed list.
        params["events"] = StatEventManager.filterOutUploadedLogs(logList)
        BaseRetrofit.getTrackInstance()
                .create(TrackApi::class.java)
                .postNativeStat(params)
                .safeSubscribe(object : ValueObserver<TrackEmptyResp?>() {

                    override fun onResult(resp: TrackEmptyResp?) {
                        // Any non-null response counts as success. Every log in the batch is then
                        // marked uploaded, including ones that failed to parse, and the callback
                        // receives the original list.
                        val success = resp != null
                        if (success) {
                            logs.forEach {
                                it.uploaded = true
                            }
                            StatEventManager.addUploadedLogsUniqueIds(logList)
                        }
                        if (callback != null) {
                            callback.onResult(success, logs)
                        }
                    }
                })

        // When uploadToLogTest is on, the same params are also posted to a second endpoint and its
        // result is ignored.
        if (YYTracker.getInstance().config().uploadToLogTest) {
            //for debug log
            BaseRetrofit.getTrackInstance()
                    .create(TrackApi::class.java)
                    .postStatForCFLog(params, "http://log.collector.example/event")
                    .safeSubscribe(VoidObserver<Any>())
        }
    }

    fun flushEventsQueueImmediately(callback: ValueCallback<Boolean>? = null) {
    }

    //页面切换到后台时记录事件
    fun onAppBackground(activity: Activity) {
        if (activity is IYYTrackView) {
            // The page id comes from traceInfo first, then from the activity itself.
            var pageId: String? = activity.traceInfo?.pageId
            if (pageId == null) pageId = activity.pageId

            // url is taken in order from webViewUrl, then traceInfo.url, then pageUrl, then an
            // empty string.
            val url = activity.webViewUrl
                    ?: if (activity.traceInfo?.url != null)
                activity.traceInfo?.url
            else activity.pageUrl
                    ?: ""

            // No event is recorded when the page id is null or empty.
            if (!TextUtils.isEmpty(pageId)) {
                val params: MutableMap<String, Any?> = Hashtable()
                params["mid"] = YYTracker.getInstance().appId()
                params["et"] = "enter_background"
                params["url"] = url
                addStatEvent(params, activity)
            }
        } else {
            ActionLog.writeWarn("event_background", "activity is not  BaseActivity")
        }
    }

    fun onAppForeground() {
        // A new foreground session restarts page numbering at 1 and gets a new tid.
        pageIndex = 1
        generateTraceId()
    }

    private fun generateTraceId() {
        traceId = UUID.randomUUID()
    }

    private fun isPageImpression(event: Map<String, Any?>): Boolean {
        // The non-null cast throws when mid is null or not a String.
        return "impression" == event["et"] && (event["mid"] as String).split(".").size == 2
    }

    /**
     * Returns false if either value is null; otherwise the click mid must have the page id as a
     * prefix.
     */
    private fun isFromMidValid(clickMid: String?, pageId: String?): Boolean{
        if(clickMid != null && pageId != null) {
            return clickMid.startsWith(pageId)
        }
        return false
    }

}
