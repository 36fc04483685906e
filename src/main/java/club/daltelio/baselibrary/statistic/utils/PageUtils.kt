/*
 * Builds page-level statistic events and hands them to StatManager.addStatEvent along with the
 * Context. Impression and duration events share the same fields, with the page name used as both
 * the object and the url; duration adds the elapsed milliseconds. An empty page name produces no
 * event.
 */
package club.daltelio.baselibrary.statistic.utils

import android.content.Context
import android.text.TextUtils
import club.daltelio.baselibrary.statistic.StatManager
import club.daltelio.baselibrary.statistic.constants.StatEventType
import java.util.Hashtable

object PageUtils {

    /**
     * 添加页面的pv
     */
    fun addPageImpressionStat(context: Context, pageName: String?) {
        if (TextUtils.isEmpty(pageName)) {
            return
        }

        val params = Hashtable<String, Any?>().apply {
            put("et", "impression")
            put("o", pageName)
            put("ot", "page")
            put("url", pageName)
        }
        // The cast only changes the declared value type; pageName passed the emptiness check, so
        // no null value was stored.
        StatManager.addStatEvent(params as Hashtable<String, Any>, context)
    }

    /**
     * 上送页面停留时长
     * @param pageName 页面名称
     * @param startTime 开始时间
     */
    fun addPageDurationStat(context: Context, pageName: String?, startTime: Long) {
        if (TextUtils.isEmpty(pageName) || startTime <= 0) {
            return
        }

        val params = Hashtable<String, Any?>().apply {
            put("et", StatEventType.time)
            put("o", pageName)
            put("ot", "page")
            put("url", pageName)
            // Elapsed time up to now; for example, a start of 1000 and a current time of 4000 give
            // 3000, so startTime must be in epoch milliseconds.
            put("dur", System.currentTimeMillis() - startTime)
        }
        StatManager.addStatEvent(params as Hashtable<String, Any>, context)
    }

    /**
     * 获取页面名称
     */
    fun getPageName(pageId: Int): String {
        // Only ids 1 and 35 have names; any other id returns an empty string.
        return when (pageId) {
            1 -> "home"
            35 -> "splash"
            else -> ""
        }
    }
}
