/*
 * Contract for a page container that reports the urdPath locating it and, optionally, its router
 * pattern.
 */
package com.yy.android.core.urd.container

/**
 * 可通过urdPath或routerPattern定位的页面容器
 * */
interface IYYUrdContainer {

    /**
     * 该页面对应的urdPath
     * */
    fun containerUrdPath(): String?

    /**
     * 该页面对应的routerPattern, 默认返回null
     * */
    fun containerUrdPattern(): String? {
        return null
    }
}
