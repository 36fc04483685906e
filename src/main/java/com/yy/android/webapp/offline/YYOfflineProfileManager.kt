/*
 * Locates, writes and reads the web-app profile JSON. The local copy is webapps.json in the
 * web-apps root folder, and a rewrite goes through a backup copy that is restored when the new
 * file comes out missing or empty. readProfileFromLocal wraps the file read in an Observable that
 * emits exactly one entity, empty when nothing could be read. readProfileFromBuiltIn reads the
 * same file name from an assets folder chosen by the configured environment and marks each of its
 * apps as built in.
 */
package com.yy.android.webapp.offline

import android.text.TextUtils
import com.yy.android.library.kit.util.FileHelper
import com.yy.android.library.kit.util.JSON
import com.yy.android.library.kit.util.TextHandleUtils
import com.yy.android.library.kit.util.applifecycle.AppContext
import com.yy.android.library.kit.util.rxjava.FixedSchedulers
import com.yy.android.webapp.YYWebApp
import com.yy.android.webapp.offline.entity.MXWebAppsEntity
import com.yy.android.webapp.util.YYWAFileHelper
import com.yy.android.webapp.util.YYWALogger
import com.yy.android.webapp.util.YYWAUtils
import io.reactivex.Observable
import java.io.File
import java.io.IOException
import java.io.InputStream

class YYOfflineProfileManager {

    companion object {

        internal fun webAppsProfileFile(): File {
            return File(YYWAFileHelper.webAppsRootFolder(), "webapps.json")
        }

        internal fun writeWebAppsProfileToLocal(webAppsJson: String) {
            YYWALogger.i("writeWebAppsProfileToLocal, new webAppsJson = $webAppsJson")
            try {
                val oldWebAppsJsonFile = webAppsProfileFile()
                val backupWebAppsJsonFile = File(YYWAFileHelper.webAppsRootFolder(), "webapps_backup.json")
                // On a first write there is nothing to back up; if the save leaves no file, the
                // IOException is caught below and only printed.
                if (!oldWebAppsJsonFile.exists()) {
                    TextHandleUtils.saveStringToTxtFile(oldWebAppsJsonFile.path, webAppsJson)
                    if (!oldWebAppsJsonFile.exists()) {
                        throw IOException("webapps.json file write failed!")
                    }
                    YYWALogger.i("writeWebAppsProfileToLocal, new profile save success")
                } else {
                    YYWALogger.i("writeWebAppsProfileToLocal, old webAppsJsonFile exist")
                    // A stale backup is removed first so the copy that follows makes a fresh one.
                    if (backupWebAppsJsonFile.exists()) {
                        backupWebAppsJsonFile.delete()
                    }
                    FileHelper.copyFile(oldWebAppsJsonFile.path, backupWebAppsJsonFile.path)
                    // The current file is deleted only after a non-empty backup exists; otherwise
                    // the write stops and leaves the current file as it was.
                    if (!backupWebAppsJsonFile.exists() || backupWebAppsJsonFile.length() <= 0) {
                        throw IOException("webapps.json file backup failed!")
                    }
                    oldWebAppsJsonFile.delete()
                    TextHandleUtils.saveStringToTxtFile(oldWebAppsJsonFile.path, webAppsJson)
                    // A missing or zero-length file after the save counts as a failed write.
                    if (!oldWebAppsJsonFile.exists() || oldWebAppsJsonFile.length() <= 0) {
                        // restore the previous profile from the backup
                        try {
                            oldWebAppsJsonFile.delete()
                        } catch (e: Exception) {
                        }
                        FileHelper.copyFile(backupWebAppsJsonFile.path, oldWebAppsJsonFile.path)
                        try {
                            backupWebAppsJsonFile.delete()
                        } catch (e: Exception) {
                        }
                    } else {
                        // After a successful write the backup is removed, leaving only
                        // webapps.json.
                        backupWebAppsJsonFile.delete()
                    }
                }
            } catch (e: Exception) {
                // Every failure ends here and is only printed, so the caller is not told whether
                // the write happened.
                e.printStackTrace()
            }
        }

        internal fun readProfileFromLocal(): Observable<MXWebAppsEntity> {
            // Never signals an error for a missing or bad file, so the merge can still run and
            // treats every local buildCode as -1.
            return Observable.create<MXWebAppsEntity> { emitter ->
                var profile: MXWebAppsEntity? = null
                try {
                    val file = webAppsProfileFile()
                    profile = YYWAUtils.jsonFileToObj(file, MXWebAppsEntity::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (profile != null) {
                    YYWALogger.i("webapps profile read from SD, profile = " + JSON.toJSONString(profile))
                    emitter.onNext(profile)
                    emitter.onComplete()
                } else {
                    try {
                        // The exception is caught at once, so this branch always emits an empty
                        // entity and completes.
                        throw IOException("can not find any local webapp profile")
                    } catch (e: Exception) {
                        emitter.onNext(MXWebAppsEntity())
                        emitter.onComplete()
                    }
                }
            }
                    .subscribeOn(FixedSchedulers.io())
                    .observeOn(FixedSchedulers.mainThread())
        }

        internal fun readProfileFromBuiltIn(): MXWebAppsEntity? {
            try {
                // An empty environment gives WebappRoot/, and an environment such as test gives
                // WebappRoot_test/.
                val path = "WebappRoot" + (if (TextUtils.isEmpty(YYWebApp.globalWebAppConfig.environment)) "/" else ("_" + YYWebApp.globalWebAppConfig.environment + "/"))
                var inputStream: InputStream? = null
                // A failure to open or read the asset yields an empty string, which is turned into
                // the null result below.
                val json = try {
                    inputStream = AppContext.get().assets.open(path + "webapps.json")
                    TextHandleUtils.readStringFromInputStream(inputStream)
                } catch (e: Exception) {
                    ""
                } finally {
                    try {
                        // Runs whether or not the open succeeded; inputStream is still null if the
                        // asset could not be opened.
                        inputStream?.close()
                    } catch (e: Exception) {
                    }
                }
                if (TextUtils.isEmpty(json)) {
                    throw NullPointerException("Cannot find builtIn profile!")
                }
                val builtInProfiles = JSON.parseObject(json, MXWebAppsEntity::class.java)
                builtInProfiles?.webapps?.forEach {
                    // Marks each asset entry so that it can be told apart from downloaded entries
                    // after the merge.
                    it._builtIn = true
                }
                YYWALogger.i("webapps profile read from ASSETS, profile = ${JSON.toJSONString(builtInProfiles)}")
                return builtInProfiles
            } catch (e: Exception) {
                // A missing asset or a parse failure returns null, and the merge then treats every
                // built-in buildCode as -1.
                return null
            }
        }
    }
}
