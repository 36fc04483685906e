/*
 * Declares what a web app container adds over a web view container: optional UI parts, launch
 * params, a JS bridge and a liveness flag. YYHybridActivitiesScheduler checks activities against
 * it, logs jsBridge().viewId and hands popTo params to putPopToParams.
 */
package com.yy.android.webapp.container

import android.view.View
import android.widget.ImageView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yy.android.webapp.container.ui.components.IYYWebAppContainerChatBar
import com.yy.android.webapp.container.ui.components.IYYWebAppContainerErrorPage
import com.yy.android.webapp.container.ui.components.IYYWebAppContainerNavBar
import com.yy.android.webapp.jsbridge.YYJSBridge
import com.yy.android.yywebview.container.IYYWebViewContainer

interface IYYWebAppContainer: IYYWebViewContainer {
    fun containerNavBar(): IYYWebAppContainerNavBar?

    fun containerErrorPage(): IYYWebAppContainerErrorPage?

    fun containerChatBar(): IYYWebAppContainerChatBar?

    fun containerStatusBar(): View?

    fun putPopToParams(params: Any?)

    fun webAppLauncherParams():YYHybridLaunchParams?

    fun jsBridge(): YYJSBridge

    fun containerSRL(): SmartRefreshLayout?

    fun containerSafeBackView(): ImageView?

    val isAlive: Boolean

}
