/*
 * Sentinel module id that tells callers to read the module from view tags, plus a helper that
 * builds one-entry params.
 */
package club.daltelio.baselibrary.statistic.utils

import java.util.Hashtable

/**
 * 无效的模块id，此时从view的tag中读取模块id
 */
const val INVALID_MODULE_ID = -1


fun paramsOf(key: String, value: Any): Hashtable<String, Any> {
    return Hashtable<String, Any>().apply {
        put(key, value)
    }
}
