/*
 * Holds a parsed dek manifest and derives three read-only views from it: a fallback URL without
 * its trailing slash, a mini-app flag and a vhost-mode flag.
 */
package com.yy.android.webapp.offline.entity

import android.text.TextUtils
import com.google.gson.internal.LinkedTreeMap

class MXDekManifestEntity {
    //dek id
    val id: String = ""

    //build code
    var buildCode: Int? = 0

    //版本号
    val version: String = ""

    //离线包入口
    var fallbackUrl: String? = ""

    //app类型
    var appType: String? = ""

    //mx dek vhost key
    var vhost: String? = ""

    //所有的路由表，key为路由path，value为离线包相对路径
    var routes: LinkedTreeMap<String, String>? = null

    var caches: ArrayList<String>? = null

    /**
     * Yields "" for null, empty or one-character values, and otherwise drops one trailing slash,
     * so "/app/" becomes "/app" and "/" becomes "".
     */
    val safeFallbackUrl: String
        get() {
            if (TextUtils.isEmpty(fallbackUrl)) {
                return ""
            }

            if (fallbackUrl!!.length == 1) {
                return ""
            }

            if (fallbackUrl!!.endsWith("/")) {
                return fallbackUrl!!.substring(0, fallbackUrl!!.length - 1)
            }

            return fallbackUrl!!
        }

    val isMiniApp: Boolean
        get() = TextUtils.equals("mini", appType)

    val isVHostMode: Boolean
        get() = !TextUtils.isEmpty(vhost)
}
