/*
 * Builds the on-disk layout for web apps and the preferences store, and adds the configured
 * environment as a suffix so each environment keeps its own data. Each folder getter builds its
 * path from the one above it (root, webapps, per-id folder, html folder) and creates the directory
 * if it is missing, so callers can use the result right away. preferences() needs the scheduler's
 * application context to be set, otherwise the !! throws.
 */
package com.yy.android.webapp.util

import android.text.TextUtils
import com.yy.android.library.kit.util.FileHelper
import com.yy.android.library.kit.util.SharedPreferencesManager
import com.yy.android.webapp.YYWebApp
import com.yy.android.webapp.container.YYHybridActivitiesScheduler
import java.io.File

class YYWAFileHelper {
    companion object {
        fun preferences(): SharedPreferencesManager.SharedPreferencesWrap {
            val applicationContext = YYHybridActivitiesScheduler.getApplicationContext()
            return SharedPreferencesManager.get(
                applicationContext!!,
                applicationContext.packageName + ".webapp" + (if (TextUtils.isEmpty(YYWebApp.globalWebAppConfig.environment)) "" else "_" + YYWebApp.globalWebAppConfig.environment)
            )
        }

        fun webAppsRootFolder(): File {
            // With environment "test" the name is "WebappRoot_test" plus a separator, and with
            // none it is just "WebappRoot"; either way it is appended directly to the app files
            // path.
            val result = File(
                FileHelper.getAppFilesFolderPath(YYHybridActivitiesScheduler.getApplicationContext()) +
                        "WebappRoot" +
                        (if (TextUtils.isEmpty(YYWebApp.globalWebAppConfig.environment)) "" else "_" + YYWebApp.globalWebAppConfig.environment + File.separator)
            )
            if (!result.exists()) {
                result.mkdirs()
            }

            return result
        }

        fun webAppsFolder(): File {
            val result = File(webAppsRootFolder(), "webapps/")
            if (!result.exists()) {
                result.mkdirs()
            }

            return result
        }

        fun webAppFolder(id: String): File {
            val result = File(webAppsFolder(), "$id/")
            if (!result.exists()) {
                result.mkdirs()
            }

            return result
        }

        fun webAppHtmlFolder(id: String): File {
            // Nests a second folder with the same id, e.g. webapps/abc/abc/.
            val result = File(webAppFolder(id), "$id/")
            if (!result.exists()) {
                result.mkdirs()
            }

            return result
        }

        /** 小程序缓存文件夹(升级时) */
        fun webAppDekUpgradingFolder(id: String): File {
            // Sits beside the per-id folder rather than inside it, e.g. webapps/abc_upgrading/.
            val result = File(webAppsFolder(), "${id}_upgrading/")
            if (!result.exists()) {
                result.mkdirs()
            }

            return result
        }

        /** 小程序 dek 文件夹(升级时) */
        fun webAppDekUpgradingDekFolder(id: String): File {
            // Puts the id after a leading underscore instead of adding a suffix, e.g.
            // webapps/_abc.
            val result = File(webAppsFolder(), "_${id}")
            if (!result.exists()) {
                result.mkdirs()
            }

            return result
        }
    }
}
