/*
 * Shared Gson instances; the second leaves HTML characters unescaped in output.
 */
package club.daltelio.baselibrary.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

val gson = Gson()
val disableHtmlEscapingGson: Gson = GsonBuilder().disableHtmlEscaping()
    .create()
