/*
 * Request body holding a nullable list of string-keyed event maps.
 */
package club.daltelio.baselibrary.statistic

import com.google.gson.internal.LinkedTreeMap
import java.util.ArrayList

class LogReqBodyV1 {
    var events: ArrayList<LinkedTreeMap<String, Any>>? = null
}
