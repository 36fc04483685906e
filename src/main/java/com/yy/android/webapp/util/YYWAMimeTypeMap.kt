/*
 * Maps file extensions to MIME types read from a string-array resource when an instance is
 * created.
 */
package com.yy.android.webapp.util

import com.yy.android.webapp.R
import com.yy.android.webapp.container.YYHybridActivitiesScheduler
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class YYWAMimeTypeMap {
    private val mimeTypesMap =
        ConcurrentHashMap<String, String>()

    init {
        val context = YYHybridActivitiesScheduler.getApplicationContext()
        context?.apply {
            val mimeType = resources.getStringArray(R.array.mxwa_mime_type)
            mimeType.forEach {
                // Each entry reads "ext---type", and the part before the separator becomes the
                // key.
                val split = it.split("---")
                mimeTypesMap[split[0]] = split[1]
            }
        }
    }

    fun getMimeType(ext: String?, errorDefault: String = "text/plain"): String {
        return try {
            // Strips every dot and lowercases, so ".JS" looks up "js"; a null ext throws and the
            // catch returns errorDefault.
            val _ext = if (ext!!.contains(".")) ext.replace(".", "") else ext
            return mimeTypesMap[_ext.lowercase(Locale.getDefault())].let {
                if (it.isNullOrEmpty()) errorDefault else it
            }
        } catch (e: Exception) {
            e.printStackTrace()
            errorDefault
        }
    }
}
