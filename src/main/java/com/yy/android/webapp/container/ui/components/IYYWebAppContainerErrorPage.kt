/*
 * Declares the container's error page: show or hide it, and reach its icon, tip and refresh views,
 * each of which may be null.
 */
package com.yy.android.webapp.container.ui.components

import android.view.View
import android.widget.ImageView
import android.widget.TextView

interface IYYWebAppContainerErrorPage {
    fun errorPageShow()

    fun errorPageHide()

    fun errorPageIconView(): ImageView?

    fun errorPageTipView(): TextView?

    fun errorPageRefreshView(): View?

}
