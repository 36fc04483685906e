/*
 * Assembles tracking events as Hashtables and passes them to StatEventManager.addStatEvent, or to
 * YYTacker.log for deep links. Component events get an mid of the form appid.page.module.component
 * with an optional sub segment, built by getMid. When ids aren't given directly, getMid falls back
 * to tags on the view or its ancestors through getId. The report functions emit app-level events
 * with the fixed mid appid, and most of them also carry an info payload.
 */
package club.daltelio.baselibrary.statistic.utils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import androidx.core.app.NotificationManagerCompat
import club.daltelio.baselibrary.statistic.StatEventManager
import club.daltelio.baselibrary.view.IYYTrackView
import club.daltelio.baselibrary.yytacker.YYTacker
import com.yy.android.yytracker.R
import java.util.Hashtable

object StatAddEventUtil {

    @JvmStatic
    fun addPageImpressionEvent(baseView: IYYTrackView) {
        // Prefers the pageId in traceInfo and falls back to the view's own page id; if both are
        // empty, nothing is reported.
        val pageId =
                baseView.traceInfo?.pageId ?: StatUtil.getPageId(baseView)
        if (!TextUtils.isEmpty(pageId)) {
            val params = Hashtable<String, Any?>().apply {
                put("mid", "appid.$pageId")
                put("et", "impression")
            }
            StatEventManager.addStatEvent(params, baseView)
        }
    }

    @JvmStatic
    fun addLinkEvent(source: String?, url: String?, pushId: String?) {
        // Hashtable rejects null values, so source and url are required and pushId is added only
        // when present. The event goes to YYTacker.log under deep_link rather than to
        // StatEventManager.
        if (source != null && url != null) {
            val params = Hashtable<String, Any>().apply {
                put("url", url)
                if (pushId != null) {
                    put("pushid", pushId)
                }
                put("linktype", source)
            }
            YYTacker.log("deep_link", "", params)
        }
    }

    /**
     * 添加一个统计事件，pageId为空时使用baseView的
     *
     * @param componentId     组件id不能为空.view tag 请使用 [R.id.component_id]
     * @param baseView        当前的页面.
     * @param params          自定的参数
     * @param moduleId        模块id, view tag 请使用? [R.id.module_id]
     * @param eventType       统计事件类型
     * @param isSubComponent  是否是二级组件
     */
    @JvmStatic
    @JvmOverloads
    fun addEvent(
            view: View? = null,
            componentId: Int,
            baseView: IYYTrackView,
            params: Hashtable<String, Any>? = Hashtable(),
            moduleId: Int = INVALID_MODULE_ID,
            eventType: String = "click",
            isSubComponent: Boolean = false,
            pageId: String? = null
    ) {
        // No event is sent unless getMid resolves a non-empty page id and non-zero module and
        // component ids.
        val mid = getMid(view, componentId, moduleId, isSubComponent, baseView, pageId) ?: return
        // A non-null params table is mutated in place and becomes the event, so the caller's map
        // gains et and mid and loses any earlier values under those keys.
        val event = (params ?: Hashtable()).apply {
            put("et", eventType)
            put("mid", mid)
        }
        @Suppress("UNCHECKED_CAST")
        StatEventManager.addStatEvent(event as MutableMap<String, Any?>, baseView)
    }

    private fun getMid(
            view: View?,
            componentId: Int,
            moduleId: Int,
            isSubComponent: Boolean = false,
            baseView: IYYTrackView,
            pageId: String? = null
    ): String? {
        // With isSubComponent, the passed componentId becomes the sub id and the component id is
        // read from view tags. For example, componentId 7 with a view tagged component 3 and
        // module 2 on page home gives appid.home.2.3.7; with no view, the same 7 fills both
        // positions.
        val subId = if (isSubComponent) Integer.valueOf(componentId) else 0
        // Tags are read only when the caller passed INVALID_MODULE_ID together with a view; with
        // no view, the -1 stays and appears in the mid, since only 0 is rejected below.
        val tModuleId = if (moduleId == INVALID_MODULE_ID && view != null) {
            getId(view, R.id.module_id)
        } else {
            moduleId
        }
        // An explicit pageId takes precedence over the page's own id.
        val tPageId = pageId ?: baseView.getPageId()
        val tComponentId = if (isSubComponent && view != null) {
            getId(view, R.id.component_id)
        } else {
            componentId
        }
        // getId returns 0 when no tag is found, so 0 marks an id that could not be resolved.
        if (TextUtils.isEmpty(tPageId) || tModuleId == 0 || tComponentId == 0) {
            return null
        }
        // The sub segment is added only for positive sub ids.
        return "appid.${tPageId}.${tModuleId}.${tComponentId}" + if (subId > 0) ".${subId}" else ""
    }


    /**
     * Delegates with no view and no page override, so ids can't come from tags and the page id
     * always comes from baseView.
     */
    @JvmStatic
    fun addEvent(
            componentId: Int,
            baseView: IYYTrackView,
            params: Hashtable<String, Any>? = Hashtable(),
            moduleId: Int = INVALID_MODULE_ID,
            eventType: String = "click",
            isSubComponent: Boolean = false
    ) {
        addEvent(
                view = null,
                componentId = componentId,
                baseView = baseView,
                params = params,
                moduleId = moduleId,
                eventType = eventType,
                isSubComponent = isSubComponent,
                pageId = null
        )
    }

    /**
     * Shortest form: fixed click type, not a sub component, no view.
     */
    @JvmStatic
    fun addEvent(
            componentId: Int,
            baseView: IYYTrackView,
            params: Hashtable<String, Any>? = Hashtable(),
            moduleId: Int = INVALID_MODULE_ID
    ) {
        addEvent(
                view = null,
                componentId = componentId,
                baseView = baseView,
                params = params,
                moduleId = moduleId,
                eventType = "click",
                isSubComponent = false,
                pageId = null
        )
    }





    @JvmStatic
    fun getId(v: View, type: Int): Int {
        // Checks the view's own tag first, then walks up the parents while they are Views and
        // stops at the first one carrying the tag; the walk ends at a non-View parent. A tag that
        // isn't an Int makes the cast throw.
        var id = v.getTag(type) as Int?
        var parent = v.parent
        if (id == null) {
            while (parent is View) {
                id = parent.getTag(type) as Int?
                parent = parent.parent
                if (id != null) {
                    break
                }
            }
        }
        // 0 means no tag was found anywhere on the chain.
        return id ?: 0
    }

    /**
     * 上报通知是否打开
     * 1	通知打开
     * 0	通知关闭
     */
    @JvmStatic
    fun reportNotificationStatus(context: Context) {
        // areNotificationsEnabled reflects the app-wide notification setting.
        val notifyStatus = NotificationManagerCompat.from(context).areNotificationsEnabled()
        val params = Hashtable<String, Any?>().apply {
            put("et", "notice_switch")
            put("mid", "appid")
            put("state", if (notifyStatus) 1 else 0)
        }
        // This and the following report functions pass no page view to addStatEvent, unlike the
        // page and component events above.
        StatEventManager.addStatEvent(params)
    }

    /**
     * 上报包号Build
     */
    @JvmStatic
    fun reportBuild() {
        val params = Hashtable<String, Any?>().apply {
            put("et", "build")
            put("mid", "appid")
            // Build.ID is the platform build identifier, sent with a Build/ prefix.
            put("info", "Build/${Build.ID}")
        }
        StatEventManager.addStatEvent(params)
    }

    /**
     * 上报rn更新状态
     * @param duration 更新时长
     */
    @JvmStatic
    @JvmOverloads
    fun reportRnStat(
            state: String,
            rnVersion: String,
            duration: Long = -1L,
            size: Long = 0L,
            fromVersion: String = "",
    ) {
        val params = Hashtable<String, Any?>().apply {
            put("et", "rn_status")
            put("mid", "appid")
            put("state", state)
            // Non-positive durations, including the -1 default, leave out dur; a zero size and an
            // empty fromVersion are likewise left out of info.
            if (duration > 0) {
                put("dur", duration)
            }
            // info is a nested ArrayMap, so the event carries a map value rather than a flat
            // string.
            put("info", ArrayMap<String, Any>().apply {
                put("version", rnVersion)
                if (size > 0) {
                    put("size", size)
                }
                if (fromVersion != "") {
                    put("fromVersion", fromVersion)
                }
            })
        }
        StatEventManager.addStatEvent(params)
    }


    @JvmStatic
    @JvmOverloads
    fun reportBundleDownloadState(
            state: String,
            componentName: String? = null,
            rnVersion: String? = null,
            extra: Map<String, Any>? = null,
            fromVersion: String = "",
    ) {
        // Uses the same rn_status event type as reportRnStat but puts component details in info
        // instead of duration and size.
        val params = Hashtable<String, Any?>().apply {
            put("et", "rn_status")
            put("mid", "appid")
            put("state", state)
            put("info", ArrayMap<String, Any>().apply {
                if (componentName != null) {
                    put("name", componentName)
                }
                if (rnVersion != null) {
                    put("rnVersion", rnVersion)
                }
                if (fromVersion != "") {
                    put("fromVersion", fromVersion)
                }
                // extra is copied last, so its keys override name, rnVersion or fromVersion set
                // above.
                extra?.let { putAll(it) }
            })
        }
        StatEventManager.addStatEvent(params)
    }



    /**
     * 上报app升级
     */
    fun reportAppUpdate(state: String, isForce: Boolean, installStatus: Int? = null) {
        val params = Hashtable<String, Any?>().apply {
            put("et", "app_update")
            put("mid", "appid")
            put("state", state)
            put("force", isForce)
            // force is always sent as a boolean; install_status is added only when given.
            installStatus?.let { put("install_status", it) }
        }
        StatEventManager.addStatEvent(params)
    }

    /**
     * 上报系统的安全信息
     */
    @JvmStatic
    fun reportSystemSecurityStatus(info: String) {
        val params = Hashtable<String, Any?>().apply {
            put("et", "app_security")
            put("mid", "appid")
            put("info", info)
        }
        StatEventManager.addStatEvent(params)
    }

    /**
     * String state values named for the app update steps.
     */
    const val UPDATE_START = "update_start"
    const val UPDATE_CANCEL = "cancel"
    const val UPDATE_TO_PLAY = "to_play"
    const val UPDATE_CANCEL_PLAY = "cancel_play"
    const val UPDATE_PLAY_INSTALL = "play_install"
    const val UPDATE_PLAY_ERROR = "play_error"
    const val UPDATE_SHOW_PLAY_DIALOG = "show_play_dialog"
    const val UPDATE_SHOW_DIALOG = "show_dialog"
    const val UPDATE_PLAY_UNAVAILABLE = "play_unavailable"
}
