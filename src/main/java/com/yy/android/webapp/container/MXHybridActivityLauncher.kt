/*
 * Starts YYDefaultWebAppActivity for a web URL and passes a YYHybridLaunchParams in the
 * "launchParams" extra. webOptions turns an optional webviewOptions query parameter into those
 * params. One of the two pushWindow overloads then merges the caller's extras with the params and
 * calls the overridable launch. launch builds the intent, handles contexts that are not activities
 * and result requests, and picks the enter and exit animations.
 */
package com.yy.android.webapp.container

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.yy.android.library.kit.util.JSON
import com.yy.android.webapp.R
import com.yy.android.webapp.container.ui.YYDefaultWebAppActivity

import java.util.HashMap

abstract class MXHybridActivityLauncher {

    fun webOptions(
        context: Context,
        url: String,
        extras: Bundle? = null,
        requestCode: Int? = null,
        flags: Int? = null,
        overridePendingTransition: IntArray? = null
    ) {
        // Without a webviewOptions parameter the raw URL is launched as is. Any exception from
        // parsing or launching is swallowed here, and nothing starts.
        try {
            val uri = Uri.parse(url)
            val webviewOptions = uri.getQueryParameter("webviewOptions")
            if (TextUtils.isEmpty(webviewOptions)) {
                pushWindow(context, url, extras, requestCode, flags, overridePendingTransition)
            } else {
                // Parses a nested query string, e.g. "a=1&b=2" gives {a=1, b=2}. A pair without
                // "=" throws on keyValue[1]. That exception is swallowed below, so nothing is
                // launched.
                val splits = webviewOptions!!.split("&")
                val map: MutableMap<String, String> = HashMap()
                for (split in splits) {
                    val keyValue = split.split("=")
                    map[keyValue[0]] = keyValue[1]
                }
                // The JSON round trip maps the string pairs onto a YYHybridLaunchParams, so every
                // value arrives as a string.
                val params = JSON.parseObject(JSON.toJSONString(map),
                    YYHybridLaunchParams::class.java)
                if (params != null) {
                    // When the options carry no url, the whole original URL, webviewOptions
                    // included, becomes the page to load.
                    if (TextUtils.isEmpty(params.url)) {
                        try {
                            params.url = uri.toString()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    pushWindow(context, params, extras, requestCode, flags, overridePendingTransition)
                }
            }
        } catch (e: Exception) {
        }
    }

    fun pushWindow(
        context: Context,
        launchParams: YYHybridLaunchParams,
        extras: Bundle? = null,
        requestCode: Int? = null,
        flags: Int? = null,
        overridePendingTransition: IntArray? = null
    ) {
        // Caller extras are copied first, so the launchParams entry written after them replaces
        // any extra with the same key.
        val args = Bundle()
        if (extras != null && !extras.isEmpty) {
            args.putAll(extras)
        }
        args.putParcelable("launchParams", launchParams)
        try {
            launch(context, launchParams.url, args, requestCode, flags, overridePendingTransition)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds params that hold only the URL, then follows the same path as the other overload.
     * Launch failures are printed, not rethrown.
     */
    fun pushWindow(
        context: Context,
        url: String,
        extras: Bundle? = null,
        requestCode: Int? = null,
        flags: Int? = null,
        overridePendingTransition: IntArray? = null
    ) {
        val launchParams = YYHybridLaunchParams()
        launchParams.url = url
        Log.e("==alex", "11 pushWindow url:$url")
        val args = Bundle()
        if (extras != null && !extras.isEmpty) {
            args.putAll(extras)
        }
        args.putParcelable("launchParams", launchParams)
        try {
            launch(context, url, args, requestCode, flags, overridePendingTransition)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Open so that subclasses can change how the intent is started. By default the target is
     * always YYDefaultWebAppActivity.
     */
    protected open fun launch(
        context: Context,
        url: String?,
        extras: Bundle,
        requestCode: Int? = null,
        flags: Int? = null,
        overridePendingTransition: IntArray? = null
    ) {
        val intent = Intent(context, YYDefaultWebAppActivity::class.java)
        intent.putExtras(extras)
        if (flags != null) {
            // Replaces every flag on the intent. NEW_TASK is added after this step, so it is not
            // lost for contexts that are not activities.
            intent.flags = flags
        }
        val isActivity = context is Activity
        if (!isActivity) {
            // Only an activity can start another in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // A result is requested only from an activity. From any other context requestCode is
        // ignored and a plain start is used.
        if (isActivity && requestCode != null) {
            (context as Activity).startActivityForResult(intent, requestCode)
        } else {
            context.startActivity(intent)
        }
        // Transitions can only be overridden on an activity, so other contexts keep the default.
        if (isActivity) {
            // A custom transition needs exactly two animation resource ids, enter then exit. Any
            // other size falls back to the params check below.
            if (overridePendingTransition == null || overridePendingTransition.size != 2) {
                val bundle = intent.extras
                val launchParams =
                    if (bundle == null) null else bundle.getParcelable<YYHybridLaunchParams>("launchParams")
                // The slide-down animations are used only when the params report
                // isOpenTypePresent. Otherwise the system's default transition stays.
                if (launchParams != null && launchParams.isOpenTypePresent) {
                    (context as Activity).overridePendingTransition(
                        R.anim.mxwa_anim_activity_slide_in_down,
                        R.anim.mxwa_anim_activity_slide_out_down
                    )
                }
            } else {
                (context as Activity).overridePendingTransition(
                    overridePendingTransition[0],
                    overridePendingTransition[1]
                )
            }
        }
    }
}
