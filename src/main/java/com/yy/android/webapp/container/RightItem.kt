/*
 * Holds an icon and a jsbridge shortcut key for one item.
 */
package com.yy.android.webapp.container

class RightItem {
    /**
     * 图标
     */
    val icon: String = ""

    /**
     * jsbrigde快捷入口标识
     */
    val func: String = ""
}
