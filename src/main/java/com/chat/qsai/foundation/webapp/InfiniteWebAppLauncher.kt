/*
 * Routes webapp URLs opened by the hybrid container. URLs on the app's own host are offered to
 * path interceptors found through Mod. Anything else, or anything no interceptor claims, opens
 * InfiniteWebAppActivity, and a same-host URL with no path goes to the /main route instead. The
 * target URL and the caller's page URL are written into the shared extras bundle, and launch
 * transitions are applied after the activity starts.
 */
package com.chat.qsai.foundation.webapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import club.daltelio.baselibrary.view.IYYTrackView
import com.chat.qsai.foundation.base.InfiniteWebAppActivity
import com.chat.qsai.foundation.config.AppManager
import com.yy.android.core.mod.Mod
import com.yy.android.core.urd.common.UrdUriRequest
import com.yy.android.webapp.R
import com.yy.android.webapp.container.MXHybridActivityLauncher
import com.yy.android.webapp.container.YYHybridLaunchParams

object InfiniteWebAppLauncher : MXHybridActivityLauncher() {

    // 缓存interceptors
    private var pathInterceptors: List<IWebAppPathInterceptor>? = null

    /**
     * A null url skips all parsing and goes straight to _launch, which stores an empty _url.
     */
    override fun launch(
        context: Context,
        url: String?,
        extras: Bundle,
        requestCode: Int?,
        flags: Int?,
        overridePendingTransition: IntArray?
    ) {
        url?.let {
            var uri: Uri? = null
            var urlPath: String? = null
            var host: String? = null
            var domain: String? = null
            try {
                uri = Uri.parse(it)
                urlPath = uri?.path
                try {
                    host = uri?.host
                    // If reading the configured host fails here, domain stays null while host may
                    // already be set, so the URL is treated as external.
                    domain = Uri.parse(AppManager.getHost()).host
                } catch (e: Exception) {
                }
            } catch (e: Exception) {
                urlPath = null
            }
            //如果是内嵌 path 则进行拦截，否则直接启动
            if (TextUtils.equals(host, domain)) {
                if (!TextUtils.isEmpty(urlPath)) {
                    var isIntercept = false
                    try {
                        // The list is cached only once it is non-empty, so an empty lookup result
                        // is retried on every launch.
                        if (pathInterceptors.isNullOrEmpty()) {
                            pathInterceptors = Mod.getAllModules(IWebAppPathInterceptor::class.java)
                        }
                        pathInterceptors?.apply {
                            // Every interceptor runs, and the path counts as handled once any of
                            // them returns true; all receive the same bundle with _url and _from
                            // added.
                            for (interceptor in this) {
                                isIntercept = isIntercept or interceptor.intercept(context, url, urlPath!!, putUrlAndFromParamsIntoExtras(context, extras, url), requestCode, flags, overridePendingTransition)
                            }
                        }
                    } catch (e: Exception) {
                    }
                    // An exception from any interceptor ends the loop, but a true already returned
                    // by an earlier one still suppresses the launch.
                    if (!isIntercept) {
                        _launch(context, url, extras, requestCode, flags, overridePendingTransition)
                    }
                } else {
                    //没有路径，跳转 /main
                    UrdUriRequest(context, "/main").start()
                }
            } else {
                _launch(context, url, extras, requestCode, flags, overridePendingTransition)
            }
        } ?: _launch(context, url, extras, requestCode, flags, overridePendingTransition)
    }

    /**
     * 启动 InfiniteWebAppActivity
     */
    private fun _launch(
        context: Context,
        url: String?,
        extras: Bundle,
        requestCode: Int?,
        flags: Int?,
        overridePendingTransition: IntArray?
    ) {
        val intent = Intent(context, InfiniteWebAppActivity::class.java)
        intent.putExtras(putUrlAndFromParamsIntoExtras(context, extras, url ?: ""))
        // add extra flags if needed
        flags?.apply {
            // This replaces the intent's flags rather than adding to them; NEW_TASK is added
            // afterwards, so it is not lost.
            intent.flags = this
        }
        val isFromActivity = context is Activity
        if (!isFromActivity) {
            // Only an activity can start another in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // requestCode is ignored when the caller is not an activity, since only an activity can
        // receive a result.
        if (isFromActivity && requestCode != null) {
            (context as Activity).startActivityForResult(intent, requestCode)
        } else {
            context.startActivity(intent)
        }
        if (isFromActivity) {
            // apply overridePendingTransition if present
            overridePendingTransition?.apply {
                if (this.size == 2) {
                    (context as Activity).overridePendingTransition(this[0], this[1])
                    // A two-element pair wins and returns early, skipping the default slide-down
                    // below; arrays of any other size are ignored.
                    return
                }
            }
            // launchParams comes from the caller's extras, which were copied into the intent at
            // the top of this method.
            val params = intent.extras?.getParcelable<YYHybridLaunchParams>("launchParams")
            // apply default slide-down transition when an open type is present in launch params
            if (params != null && params.isOpenTypePresent) {
                (context as Activity).overridePendingTransition(
                    R.anim.mxwa_anim_activity_slide_in_down,
                    R.anim.mxwa_anim_activity_slide_out_down
                )
            }
        }
    }

    /**
     * Writes into the caller's bundle and returns that same instance, so repeated calls overwrite
     * _url and _from with the latest values.
     */
    private fun putUrlAndFromParamsIntoExtras(context: Context, extras: Bundle, url:String): Bundle {
        // Save url to extras with a customize key "_url" instead of "url"
        extras.putString("_url", url)
        if (context is IYYTrackView) {
            // Save "from" page url as extras
            extras.putString("_from", context.pageUrl)
        }
        return extras
    }
}
