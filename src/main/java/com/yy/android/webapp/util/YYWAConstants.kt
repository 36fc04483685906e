/*
 * Shared string constants, where LOG_TAG is the tag every YYWALogger call writes with.
 */
package com.yy.android.webapp.util

class YYWAConstants {
    companion object {
        const val VIEW_ID = "viewId"
        const val DATA = "data"
        const val LOG_TAG = "WEBAPP"
        const val EXTRA_LAUNCH_PARAMS = "launchParams"
    }
}
