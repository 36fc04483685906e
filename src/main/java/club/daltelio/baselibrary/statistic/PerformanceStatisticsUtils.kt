/*
 * Records timestamps for app startup and per-page load phases and assembles them into performance
 * event maps. PerformancePageData keeps one first-write-wins timestamp per phase boundary, with -1
 * meaning unset. setPageRenderEndTime triggers addEvent, which builds the event at most once per
 * instance and only once the view has a page ID. A phase with a missing bound, a non-positive
 * duration or a duration over eight minutes loses both of its keys. StartUpData builds a simpler
 * map from its two times when the end time is set.
 */
package club.daltelio.baselibrary.statistic

import android.text.TextUtils
import club.daltelio.baselibrary.view.IYYTrackView
import com.yy.android.yytracker.YYTracker
import java.util.Hashtable

class PerformanceStatisticsUtils {

    private fun log(method: String) {
    }

    class StartUpData {

        private var startTime = -1L
        private var endTime = -1L

        /**
         * The default is evaluated at call time, and returning this lets setEndTime be chained
         * directly.
         */
        fun setStartTime(startTime: Long = System.currentTimeMillis()): StartUpData {
            PerformanceStatisticsUtils().log("setStartTime")
            this.startTime = startTime
            return this
        }

        /**
         * Setting the end time builds the event right away, so start_time stays -1 unless
         * setStartTime ran first.
         */
        fun setEndTime(endTime: Long = System.currentTimeMillis()) {
            PerformanceStatisticsUtils().log("setEndTime")
            this.endTime = endTime
            addEvent()
        }

        /**
         * Unlike the page variant, this map is not checked: both times go in as they are, and mid
         * is only the app id.
         */
        private fun addEvent() {
            val event = Hashtable<String, Any>().apply {
                put("et", "performance") // common 必选
                put("mid", YYTracker.instance.appId())
                put("start_time", startTime)
                put("end_time", endTime)
            }
        }

    }

    class PerformancePageData(private val baseView: IYYTrackView) : PagePerformanceRecorder {

        /**
         * Set only once an event is actually built, so later setPageRenderEndTime calls return
         * early.
         */
        private var isAlreadySendStat = false
        /**
         * 8 × 60 × 1000 = 480000 ms; longer phases are dropped from the event.
         */
        private val MAX_TIME_LIMIT = 8 * 60 * 1000L
        /**
         * Every timestamp starts at -1, and each setter writes only while it is still -1, so the
         * first call wins.
         */
        private var nativeStartTime = -1L
        private var nativeEndTime = -1L
        private var networkStartTime = -1L
        private var networkEndTime = -1L
        private var webviewStartTime = -1L
        private var webviewEndTime = -1L
        private var pageRenderStartTime = -1L
        private var pageRenderEndTime = -1L


        fun setNativeStartTime(): PerformancePageData {
            if (nativeStartTime == -1L) {
                nativeStartTime = System.currentTimeMillis()
            }
            return this
        }

        fun setNativeEndTime(): PerformancePageData {
            if (nativeEndTime == -1L) {
                nativeEndTime = System.currentTimeMillis()
            }
            return this
        }

        override fun setNetworkStartTime() {
            if (networkStartTime == -1L) {
                networkStartTime = System.currentTimeMillis()
            }
        }

        /**
         * One timestamp serves as both network end and render start. For example, at 1500 ms both
         * fields become 1500, unless a render start was already recorded.
         */
        override fun setNetworkEndTime() {
            val time = System.currentTimeMillis()
            if (networkEndTime == -1L) {
                networkEndTime = time
            }
            if (pageRenderStartTime == -1L) {
                pageRenderStartTime = time
            }
        }

        override fun setWebViewStartTime() {
            if (webviewStartTime == -1L) {
                webviewStartTime = System.currentTimeMillis()
            }
        }

        override fun setWebViewEndTime() {
            if (webviewEndTime == -1L) {
                webviewEndTime = System.currentTimeMillis()
            }
        }

        override fun setPageRenderStartTime() {
            if (pageRenderStartTime == -1L) {
                pageRenderStartTime = System.currentTimeMillis()
            }
        }

        /**
         * addEvent is called even if the end time was already recorded, so a repeat call can still
         * build the event once a page ID appears.
         */
        override fun setPageRenderEndTime() {
            if (pageRenderEndTime == -1L) {
                pageRenderEndTime = System.currentTimeMillis()
            }
            addEvent()
        }

        private fun addEvent() {
            if (isAlreadySendStat) {
                return
            }
            // Returning before the flag is set leaves room for a later attempt once pageId is
            // non-empty.
            if (TextUtils.isEmpty(baseView.pageId)) {
                return
            }
            isAlreadySendStat = true
            val event = Hashtable<String, Any>().apply {
                put("et", "performance") // common 必选
                // Joins the app id and page id with a dot to tell pages apart.
                put("mid", "${YYTracker.instance.appId()}.${baseView.pageId}")
                put("native_start_time", nativeStartTime)
                put("native_end_time", nativeEndTime)
                put("network_start_time", networkStartTime)
                put("network_end_time", networkEndTime)
                put("webview_start_time", webviewStartTime)
                put("webview_end_time", webviewEndTime)
                put("page_render_start_time", pageRenderStartTime)
                put("page_render_end_time", pageRenderEndTime)
            }

            // Example: start 1000 and end 481500 give a diff of 480500, which is over 480000, so
            // both native keys are removed. Equal timestamps give 0 and are removed too. The same
            // rule repeats for each phase below.
            var diff = nativeEndTime - nativeStartTime
            if (nativeEndTime == -1L || nativeStartTime == -1L
                || diff > MAX_TIME_LIMIT || diff <= 0
            ) {
                event.remove("native_end_time")
                event.remove("native_start_time")
            }
            diff = networkEndTime - networkStartTime
            if (networkStartTime == -1L || networkEndTime == -1L
                || diff > MAX_TIME_LIMIT || diff <= 0
            ) {
                removeNetworkTime(event)
            }
            diff = webviewEndTime - webviewStartTime
            if (webviewStartTime == -1L || webviewEndTime == -1L
                || diff > MAX_TIME_LIMIT || diff <= 0
            ) {
                removeWebViewTime(event)
            }
            diff = pageRenderEndTime - pageRenderStartTime
            if (pageRenderEndTime == -1L || pageRenderStartTime == -1L
                || diff > MAX_TIME_LIMIT || diff <= 0
            ) {
                event.remove("page_render_end_time")
                event.remove("page_render_start_time")
            }
            //z自用log
            if (YYTracker.instance.config().developMode) {
                // Durations are logged raw, including phases dropped above. A pair where both
                // times are unset shows 0 ms, and a pair with only the start set shows a negative
                // value.
                YYTracker.instance.logger().log(
                    "Performance log ---> " +
                            "mid = ${event["mid"]}" +
                            " native = ${nativeEndTime - nativeStartTime}ms" +
                            " net = ${networkEndTime - networkStartTime}ms" +
                            " web = ${webviewEndTime - webviewStartTime}ms" +
                            " render = ${pageRenderEndTime - pageRenderStartTime}ms"
                )
            }
        }

        /**
         * Both keys of a phase are removed together, so the event never carries half a pair.
         */
        private fun removeNetworkTime(event: Hashtable<String, Any>) {
            event.remove("network_start_time")
            event.remove("network_end_time")
        }

        private fun removeWebViewTime(event: Hashtable<String, Any>) {
            event.remove("webview_start_time")
            event.remove("webview_end_time")
        }
    }

}
