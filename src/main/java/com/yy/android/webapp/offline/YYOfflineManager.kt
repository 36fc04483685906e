/*
 * Keeps the in-memory web-app profile and a per-app dek manifest cache, and merges the local,
 * built-in and server profiles into a new one. webAppsProfile lazily reads the profile file into
 * the volatile cache, and webAppDekManifests fills the manifest map from that profile through the
 * dek manager. loadWebAppsProfile checks the loading flag and the dek manager's upgrading flag,
 * then on an io thread keeps for each app id the entry with the highest buildCode. It then has the
 * dek manager upgrade, writes the profile if anything changed, swaps the cache, clears the
 * manifests and posts an event. clearAllLocalData drops both caches and deletes the WebappRoot
 * folders unless an upgrade is running.
 */
package com.yy.android.webapp.offline

import android.text.TextUtils
import com.yy.android.library.kit.util.AppUtils
import com.yy.android.library.kit.util.FileHelper
import com.yy.android.library.kit.util.JSON
import com.yy.android.library.kit.util.applifecycle.AppContext
import com.yy.android.library.kit.util.rxjava.ValueObserver
import com.yy.android.webapp.container.YYHybridActivitiesScheduler
import com.yy.android.webapp.offline.entity.MXDekManifestEntity
import com.yy.android.webapp.offline.entity.MXWebAppEntity
import com.yy.android.webapp.offline.entity.MXWebAppsEntity
import com.yy.android.webapp.util.YYWALogger
import com.yy.android.webapp.util.YYWAUtils
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class YYOfflineManager {

    /**
     * Replaced from an io thread by the merge, so it is volatile; it is null before the first read
     * and after clearAllLocalData.
     */
    @Volatile
    private var webApps: MXWebAppsEntity? = null
    /**
     * Maps app id to dek manifest, filled only while empty and cleared after each merge and by
     * clearAllLocalData.
     */
    private val webAppManifests: ConcurrentHashMap<String, MXDekManifestEntity> = ConcurrentHashMap()

    /**
     * True while a merge runs; it is reset inside the merge or on error, not when this call
     * returns.
     */
    private val loadingProfile = AtomicBoolean(false)
    private val dekManager: YYOfflineDekManager = YYOfflineDekManager()

    @Synchronized
    fun webAppsProfile(): MXWebAppsEntity {
        // A profile with no apps counts as not loaded, so every call re-reads the file until it
        // lists at least one app.
        if (webApps == null || webApps?.webapps.isNullOrEmpty()) {
            try {
                val file = YYOfflineProfileManager.webAppsProfileFile()
                val profile = YYWAUtils.jsonFileToObj(file, MXWebAppsEntity::class.java)
                if (profile != null) {
                    webApps = profile
                }
                // Never returns null: a missing or unparsable file gives a fresh empty entity that
                // is not cached.
                return profile ?: MXWebAppsEntity()
            } catch (e: Exception) {
                e.printStackTrace()
                return MXWebAppsEntity()
            }
        }
        return webApps?:MXWebAppsEntity()
    }

    fun webAppDekManifest(id: String): MXDekManifestEntity? {
        // An id missing from the cached map is looked up in the dek manager directly, without
        // being added to the map.
        return webAppDekManifests()[id] ?: dekManager.webAppDekManifest(id)
    }

    fun webAppDekManifests(): Map<String, MXDekManifestEntity> {
        // The map is rebuilt only when empty, so apps added to the profile later are not picked up
        // until it is cleared; apps with an empty id or no manifest are skipped.
        if (webAppManifests.isEmpty()) {
            webAppsProfile().webapps?.forEach {
                val id = it.id
                if (!TextUtils.isEmpty(id)) {
                    val dekManifest = dekManager.webAppDekManifest(id!!)
                    if (dekManifest != null) {
                        webAppManifests[id] = dekManifest
                    }
                }
            }
        }
        return webAppManifests
    }

    @Synchronized
    fun loadWebAppsProfile(webAppsJson: String?) {
        // @Synchronized only covers this check and the setting of the flag, because the merge
        // finishes later on another thread.
        if (loadingProfile.get() || dekManager.upgrading.get()) {
            YYWALogger.e("loading profile or updating dek, cannot load!!!")
            return
        }
        if (!TextUtils.isEmpty(webAppsJson)) {
            val outProfile = JSON.parseObject(webAppsJson, MXWebAppsEntity::class.java)
            loadWebAppsProfile(outProfile)
        }
    }

    @Synchronized
    fun loadWebAppsProfile(outProfile: MXWebAppsEntity?) {
        if (outProfile == null) {
            return
        }
        if (loadingProfile.get() || dekManager.upgrading.get()) {
            YYWALogger.e("loading profile or updating dek, cannot load!!!")
            return
        }
        // Set before subscribing so that a second load arriving while the io work runs is
        // rejected.
        loadingProfile.set(true)
        YYOfflineProfileManager.readProfileFromLocal()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map {
                    val localApps = it.toWebappsMap()
                    val builtInProfile = YYOfflineProfileManager.readProfileFromBuiltIn()
                    val builtInApps = builtInProfile?.toWebappsMap()
                    val serverProfileApps = outProfile.toWebappsMap()
                    // merge all app ids
                    val appIds: MutableList<String> = arrayListOf()
                    // Ids are gathered local first, then built-in, then server, without empties or
                    // duplicates; this order is the app order of the merged profile.
                    it.webapps?.forEach { app ->
                        if (!TextUtils.isEmpty(app.id) && !appIds.contains(app.id)) {
                            app.id?.let {
                                appIds.add(it)
                            }
                        }
                    }
                    builtInProfile?.webapps?.forEach { app ->
                        if (!TextUtils.isEmpty(app.id) && !appIds.contains(app.id)) {
                            app.id?.let {
                                appIds.add(it)
                            }
                        }
                    }
                    outProfile.webapps?.forEach { app ->
                        if (!TextUtils.isEmpty(app.id) && !appIds.contains(app.id)) {
                            app.id?.let {
                                appIds.add(it)
                            }
                        }
                    }
                    val localBestProfile = MXWebAppsEntity()
                    localBestProfile.webapps = arrayListOf()
                    appIds.forEach { appId ->
                        var localApp = localApps[appId]
                        val localCode = localApp?.buildCode ?: -1
                        val builtInApp = builtInApps?.get(appId)
                        val builtInCode = builtInApp?.buildCode ?: -1
                        var outApp = serverProfileApps[appId]
                        // A server entry whose requiredVersion is above the installed app version
                        // is treated as absent.
                        if (outApp != null && !judgeRequire(outApp)) {
                            outApp = null
                        }
                        val outCode = outApp?.buildCode ?: -1
                        // find The best
                        if (outCode > localCode || builtInCode > localCode) {
                            localApp = if (builtInCode >= outCode) {
                                builtInApp
                            } else {
                                outApp
                            }
                        }
                        if (localApp != null) {
                            localBestProfile.webapps?.add(localApp)
                        }
                    }
                    // upgrade dek
                    val effectCount = triggerDekUpgrade(localBestProfile)
                    //upgrade profile
                    loadingProfile.set(false)
                    // With no change, the cache keeps the local profile, so unapplied built-in or
                    // server entries are never cached. The manifests are cleared after the new
                    // profile is in place, so no lookup refills them from the old one.
                    if (effectCount > 0) {
                        webApps = localBestProfile
                    } else {
                        webApps = it
                    }
                    webAppManifests.clear()
                    // The number of apps the dek manager upgraded is what the subscriber receives.
                    return@map effectCount
                }
                // A failed read, merge or upgrade frees the flag for the next load.
                .doOnError { loadingProfile.set(false) }
                .safeSubscribe(object : ValueObserver<Int>() {
                    override fun onResult(effectCount: Int?) {
                        if (effectCount != null && effectCount > 0) {
                            // Posted only when at least one app changed.
                            EventBus.getDefault().post(YYOfflineDekUpdateEvent())
                        }
                    }
                })

    }

    /**
     * True when the installed app's version code is at least the entry's requiredVersion code.
     */
    private fun judgeRequire(entity: MXWebAppEntity): Boolean {
        val appVersion = AppUtils.getAppVersion(YYHybridActivitiesScheduler.getApplicationContext())
        val appVersionCode = YYWAUtils.versionNameToCode(appVersion)
        val minVersionCode = YYWAUtils.versionNameToCode(entity.requiredVersion)
        return appVersionCode >= minVersionCode
    }

    /**
     * The profile file is written only when some app was upgraded, so an unchanged merge leaves it
     * untouched.
     */
    private fun triggerDekUpgrade(newProfile: MXWebAppsEntity): Int {
        val effectCount = dekManager.upgrade(newProfile)
        if (effectCount > 0) {
            val json = JSON.toJSONString(newProfile)
            YYOfflineProfileManager.writeWebAppsProfileToLocal(json)
        }
        return effectCount
    }

    @Synchronized
    fun clearAllLocalData() {
        // Returns without doing anything during an upgrade, keeping both caches and all files.
        if (dekManager.upgrading.get()) {
            return
        }
        webApps = null
        webAppManifests.clear()
        try {
            val root = File(FileHelper.getAppFilesFolder(AppContext.get()).path)
            if (root.exists() && root.isDirectory) {
                for (file: File in root.listFiles() ?: emptyArray()) {
                    YYWALogger.w("clearAllLocalData folder -> ${file.name}")
                    // Only entries in the app files folder whose names start with WebappRoot are
                    // deleted; the rest are logged and kept.
                    if (file.name.startsWith("WebappRoot")) {
                        FileHelper.deleteFolderFile(file.path, true)
                        YYWALogger.w("clearAllLocalData delete -> ${file.name}")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
