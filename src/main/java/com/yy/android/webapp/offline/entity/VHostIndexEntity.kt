/*
 * Pairs a list of ids with a map of route entries keyed by string.
 */
package com.yy.android.webapp.offline.entity

import com.google.gson.internal.LinkedTreeMap

class VHostIndexEntity {
    var ids: ArrayList<String>? = null

    var m: LinkedTreeMap<String, VHostRoutePathEntity>? = null
}
