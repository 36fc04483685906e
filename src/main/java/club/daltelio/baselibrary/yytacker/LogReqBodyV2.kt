/*
 * Request body pairing one base map with a list of log maps.
 */
package club.daltelio.baselibrary.yytacker

import com.google.gson.internal.LinkedTreeMap

class LogReqBodyV2 {
    var base: LinkedTreeMap<String, Any>? = null
    var logs: ArrayList<LinkedTreeMap<String, Any>>? = null
}
