package com.yy.android.webapp

import com.yy.android.webapp.container.MXHybridActivityLauncher
import com.yy.android.yywebview.YYWebViewConfig

class YYWebAppConfig {
    /**
     * The web-app env; when set, prefs, files and built-in assets get an "_env" suffix.
     */
    var environment: String? = ""

    var vConsole = false

    var webViewConfig: YYWebViewConfig = YYWebViewConfig()

    var hybridActivityLauncher: MXHybridActivityLauncher? = null
}
