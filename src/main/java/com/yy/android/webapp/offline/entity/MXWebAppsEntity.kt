/*
 * Wraps the list of web app entries and a vhost index table, and looks up one entry by id or maps
 * all entries by id.
 */
package com.yy.android.webapp.offline.entity

import android.text.TextUtils
import android.util.ArrayMap
import com.google.gson.internal.LinkedTreeMap

class MXWebAppsEntity {

    var webapps: ArrayList<MXWebAppEntity>? = null

    //vhost 模式下的路由表
    var _vhostIndexs: LinkedTreeMap<String, VHostIndexEntity>? = null

    fun getMXWebAppEntity(id: String): MXWebAppEntity? {
        val result = LinkedHashMap<String, MXWebAppEntity>()
        webapps?.forEach {
            if (!TextUtils.isEmpty(id)) {
                result[it.id!!] = it
            }
        }

        return result[id]
    }

    /**
     * When two entries share an id the later one wins, and a null id is kept as a key as well.
     */
    fun toWebappsMap(): ArrayMap<String?, MXWebAppEntity> {
        val appsMap = ArrayMap<String?, MXWebAppEntity>()
        webapps?.forEach {
            appsMap[it.id] = it
        }

        return appsMap
    }
}
