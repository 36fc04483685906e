/*
 * Describes one web app entry with its dek archive location and flags; isValid needs only id,
 * version and dek to be non-empty, and buildCode and requiredVersion are not checked.
 */
package com.yy.android.webapp.offline.entity

import android.text.TextUtils

class MXWebAppEntity {
    //dek 压缩包唯一id
    var id: String? = ""

    //build code
    var buildCode: Int = 0

    //dek的版本，参考使用
    var version: String? = ""

    //依赖的webapp版本
    var requiredVersion: String? = ""

    //dek压缩包地址
    var dek: String? = ""

    //是否是内置的
    var _builtIn: Boolean = false

    //离线包入口
    var fallbackUrl: String? = ""

    //app类型
    var appType: String? = ""

    var vhost: String? = ""

    fun isValid(): Boolean {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(dek)
    }

    /**
     * Matches only the exact appType "mini", so null or "Mini" gives false.
     */
    fun isMiniApp(): Boolean {
        return TextUtils.equals("mini", appType)
    }

    fun isVHostMode(): Boolean {
        return !TextUtils.isEmpty(vhost)
    }
}
