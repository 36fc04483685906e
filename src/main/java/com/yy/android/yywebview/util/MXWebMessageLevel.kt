/*
 * Source-only annotation that marks Int parameters as console log levels, with the allowed values
 * listed in its companion.
 */
package com.yy.android.yywebview.util

@Retention(AnnotationRetention.SOURCE)
annotation class MXWebMessageLevel {

    companion object {
        const val Verbose = 0
        const val Info = 1
        const val Debug = 3
        const val Warn = 4
        const val Error = 5
        const val Fatal = 6
    }

}
