/*
 * Installs or refreshes each offline web app's package from a profile, reporting how many were
 * actually upgraded. For each app, the package is downloaded or copied from assets into a staging
 * folder, AES-decrypted to a zip, unpacked, signature-checked, and its inner h5 zip is unpacked.
 * Only after every step succeeds is the staging result swapped into the app's folder. After an app
 * is handled, any host-mode app's installed Manifest.json is merged into the profile's shared
 * per-host route index. Any failing step throws an IOException, which turns into a -1 result for
 * that app alone.
 */
package com.yy.android.webapp.offline

import android.text.TextUtils
import com.google.gson.internal.LinkedTreeMap
import com.yy.android.library.kit.util.AppUtils
import com.yy.android.library.kit.util.FileHelper
import com.yy.android.library.kit.util.JSON
import com.yy.android.library.kit.util.TextHandleUtils
import com.yy.android.library.kit.util.ZipUtils
import com.yy.android.webapp.container.YYHybridActivitiesScheduler
import com.yy.android.webapp.offline.entity.MXDekManifestEntity
import com.yy.android.webapp.offline.entity.MXWebAppEntity
import com.yy.android.webapp.offline.entity.MXWebAppsEntity
import com.yy.android.webapp.offline.entity.VHostIndexEntity
import com.yy.android.webapp.offline.entity.VHostRoutePathEntity
import com.yy.android.webapp.util.YYWAFileHelper
import com.yy.android.webapp.util.YYWALogger
import com.yy.android.webapp.util.YYWAUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("BlockingMethodInNonBlockingContext")
class YYOfflineDekManager {

    /**
     * Set for the whole batch run. Both upgrade and upgradeWebAppsDek lock this instance, so a
     * concurrent upgrade call waits on the lock rather than seeing true; being atomic, the flag
     * can also be read without the lock by other internal code.
     */
    internal val upgrading = AtomicBoolean(false)

    /**
     * Reads the installed copy's Manifest.json from the app folder, not the staging folder. A null
     * result is replaced by callers with an empty manifest, which makes the app count as version
     * 0.
     */
    internal fun webAppDekManifest(id: String): MXDekManifestEntity? {
        val mxDekManifestPath = File(YYWAFileHelper.webAppFolder(id), "Manifest.json").path
        return JSON.parseObject(TextHandleUtils.readStringFromTxtFile(mxDekManifestPath), MXDekManifestEntity::class.java)
    }

    /**
     * Returns the number of apps upgraded, or 0 straight away when a run is already flagged.
     */
    @Synchronized
    internal fun upgrade(newProfile: MXWebAppsEntity): Int = if (upgrading.get()) {
        0
    } else {
        upgradeWebAppsDek(newProfile)
    }

    @Synchronized
    private fun upgradeWebAppsDek(newProfile: MXWebAppsEntity): Int {
        upgrading.set(true)
        var updateSuccess = 0
        val webapps = newProfile.webapps
        webapps?.forEach {
            if (!TextUtils.isEmpty(it.id)) {
                val id = it.id!!
                // A missing manifest means nothing is installed yet, so the default entity forces
                // the version check to compare against 0.
                val dekManifest = webAppDekManifest(id) ?: MXDekManifestEntity()
                val result = upgradeWebAppDek(it, dekManifest, it._builtIn)
                // The route index is rebuilt both for freshly installed apps (1) and up-to-date
                // ones (0), so the profile's index covers every valid host-mode app. It is skipped
                // on -1.
                if (result >= 0 && it.isVHostMode()) {
                    vhostIndexFix(id, newProfile)
                }
                // Only real upgrades are counted; up-to-date and failed apps add nothing.
                if (result > 0) {
                    updateSuccess++
                }
            }
        }
        upgrading.set(false)
        return updateSuccess
    }

    /**
     * Merges one app's manifest into newProfile._vhostIndexs, keyed by the manifest's vhost. Apps
     * sharing a vhost share one VHostIndexEntity, so a path key used by two apps ends up pointing
     * to whichever app was processed last.
     */
    private fun vhostIndexFix(id: String, newProfile: MXWebAppsEntity) {
        val dekManifest = webAppDekManifest(id)
        if (dekManifest != null && dekManifest.isVHostMode) {
            val caches = dekManifest.caches
            if (!caches.isNullOrEmpty()) {
                if (newProfile._vhostIndexs == null) {
                    newProfile._vhostIndexs = LinkedTreeMap()
                }
                val vhostIndex = dekManifest.vhost ?: ""
                val indexEntity = newProfile._vhostIndexs!![vhostIndex] ?: VHostIndexEntity()
                if (indexEntity.ids == null) {
                    indexEntity.ids = arrayListOf()
                }
                // Keeps the id list free of duplicates when the same app is indexed again.
                if (!indexEntity.ids!!.contains(id)) {
                    indexEntity.ids?.add(id)
                }
                if (indexEntity.m == null) {
                    indexEntity.m = LinkedTreeMap()
                }
                // Each cached path maps to itself, e.g. cache "a.js" for app "demo" gives "a.js"
                // -> {f="a.js", i="demo"}.
                caches.forEach {
                    val routePath = VHostRoutePathEntity().also { routePathEntity ->
                        routePathEntity.f = it
                        routePathEntity.i = id
                    }
                    indexEntity.m?.put(it, routePath)
                }
                // Routes are written after caches, so a route key equal to a cached path replaces
                // that entry. For example, route "/home" -> "index.html" gives "/home" ->
                // {f="index.html", i="demo"}.
                dekManifest.routes?.forEach {
                    val routePath = VHostRoutePathEntity().also { routePathEntity ->
                        routePathEntity.f = it.value
                        routePathEntity.i = id
                    }
                    indexEntity.m?.put(it.key, routePath)
                }
                // Needed because an entity created by the fallback above is not yet in the map.
                newProfile._vhostIndexs!!.put(vhostIndex, indexEntity)
            }
        }
    }

    /**
     * Returns -1 for an invalid profile or any thrown exception, 1 after a full install, and 0
     * when no upgrade is needed.
     */
    private fun upgradeWebAppDek(dekProfile: MXWebAppEntity, localDekProfile: MXDekManifestEntity, builtIn: Boolean): Int {
        try {
            if (!dekProfile.isValid()) {
                YYWALogger.e("dek profile invalid!!! dek = ${JSON.toJSONString(dekProfile)}")
                return -1
            }
            if (checkDekNeedUpgrade(dekProfile, localDekProfile)) {
                // Clears leftovers from an earlier interrupted run so stale files cannot mix into
                // this package.
                FileHelper.deleteFolderFile(YYWAFileHelper.webAppDekUpgradingFolder(dekProfile.id!!).path, true)
                /**
                 * upgrade dek
                 * 1）download dek
                 * 2）dek --->> zip
                 * 3）zip unzip
                 * 4）sign check
                 * 5）dek/h5.zip unzip
                 * 6）move all dek files to dek web app folder
                 */
                val t0 = System.currentTimeMillis()
                var t1 = System.currentTimeMillis()
                // Each step reads the files the previous one wrote, so the order must not change.
                // The installed app folder is touched only by the last step, so a failure before
                // it leaves the installed copy in place.
                downloadDekFile(dekProfile, builtIn)
                YYWALogger.i("upgradeWebAppDek ${dekProfile.id}  ---  downloadDekFile cost time = ${(System.currentTimeMillis() - t1)}ms")
                t1 = System.currentTimeMillis()
                val zip = dekToZip(dekProfile)
                YYWALogger.i("upgradeWebAppDek ${dekProfile.id}  ---  dekToZip cost time = ${(System.currentTimeMillis() - t1)}ms")
                t1 = System.currentTimeMillis()
                dekZipUnzip(dekProfile, zip)
                YYWALogger.i("upgradeWebAppDek ${dekProfile.id}  ---  dekZipUnzip cost time = ${(System.currentTimeMillis() - t1)}ms")
                t1 = System.currentTimeMillis()
                checkSign(dekProfile)
                YYWALogger.i("upgradeWebAppDek ${dekProfile.id}  ---  checkSign cost time = ${(System.currentTimeMillis() - t1)}ms")
                t1 = System.currentTimeMillis()
                h5ZipUnzip(dekProfile)
                YYWALogger.i("upgradeWebAppDek ${dekProfile.id}  ---  h5ZipUnzip cost time = ${(System.currentTimeMillis() - t1)}ms")
                t1 = System.currentTimeMillis()
                moveDekFiles(dekProfile)
                YYWALogger.i("upgradeWebAppDek ${dekProfile.id}  ---  moveDekFiles cost time = ${(System.currentTimeMillis() - t1)}ms")
                YYWALogger.i("upgradeWebAppDek ${dekProfile.id}  ---  ALL cost time = ${(System.currentTimeMillis() - t0)}ms")
                return 1
            } else {
                YYWALogger.i("DEK ${dekProfile.id} up to date, no need upgrade")
            }
            return 0
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
    }

    /**
     * Puts the package at "_<id>.dek" in the staging folder, either by network download or by
     * copying from assets for built-in apps. It throws when the package cannot be obtained.
     */
    private fun downloadDekFile(dekProfile: MXWebAppEntity, builtIn: Boolean) {
        val dekFolder = YYWAFileHelper.webAppDekUpgradingFolder(dekProfile.id!!)
        val dekFileName = "_${dekProfile.id}.dek"
        if (!builtIn) {
            YYWALogger.i("DEK ${dekProfile.id} start download")
            var downloadSuccess = false
            // Up to three attempts; the loop breaks on the first pass after a success, so a
            // first-try success makes one call.
            for (i in 0 until 3) {
                /**
                 * 下载失败，继续重试
                 */
                if (!downloadSuccess) {
                    downloadSuccess = YYOfflineDekDownloader.download(dekProfile.dek!!, dekFolder, dekFileName)
                } else {
                    break
                }
            }
            if (!downloadSuccess) {
                throw IOException("DEK ${dekProfile.id} download failed!!!")
            } else {
                YYWALogger.i("DEK ${dekProfile.id} download success")
            }
        } else {
            YYWALogger.i("DEK ${dekProfile.id} start copyFromAssets")
            YYOfflineDekDownloader.copyFromAssets(dekProfile.id, dekFolder, dekFileName)
            val dekFile = File(dekFolder, dekFileName)
            // The copy result is checked by the file itself: it must exist and be non-empty.
            if (!dekFile.exists() || dekFile.length() <= 0) {
                throw IOException("DEK ${dekProfile.id} copyFromAssets failed!!!")
            } else {
                YYWALogger.i("DEK ${dekProfile.id} copyFromAssets success")
            }
        }
    }

    /**
     * Decrypts "_<id>.dek" into "_<id>.zip" beside it; the zip is handed to the unzip step.
     */
    private fun dekToZip(dekProfile: MXWebAppEntity): File {
        val dekFolder = YYWAFileHelper.webAppDekUpgradingFolder(dekProfile.id!!)
        val file = File(dekFolder, "_${dekProfile.id}.dek")
        val zip = File(dekFolder, "_${dekProfile.id}.zip")
        if (!YYOfflineDekCipher.aesDekToZip(file, zip)) {
            throw IOException("DEK ${dekProfile.id} aes decrypt failed!!!")
        } else {
            YYWALogger.i("DEK ${dekProfile.id} aes decrypt success")
        }
        return zip
    }

    /**
     * Unpacks into the staging dek folder, which later becomes the installed app folder.
     */
    private fun dekZipUnzip(dekProfile: MXWebAppEntity, dekZip: File) {
        val unzipDirectory = YYWAFileHelper.webAppDekUpgradingDekFolder(dekProfile.id!!)
        if (!YYOfflineDekCipher.unzip(dekZip, unzipDirectory)) {
            throw IOException("DEK ${dekProfile.id} unzip failed!!!")
        } else {
            YYWALogger.i("DEK ${dekProfile.id} unzip success")
        }
    }

    /**
     * A failed check throws before the h5 content is unpacked or moved, so nothing unverified
     * reaches the app folder.
     */
    private fun checkSign(dekProfile: MXWebAppEntity) {
        if (!YYOfflineDekCipher.checkSign(dekProfile.id!!)) {
            throw IOException("DEK ${dekProfile.id} check sign failed!!!")
        } else {
            YYWALogger.i("DEK ${dekProfile.id} check sign success")
        }
    }

    /**
     * Expects "<id>.zip" inside the unpacked package. For id "demo", demo.zip is renamed to
     * _demo.zip, unpacked into the sibling folder demo/, and the renamed zip is then deleted.
     */
    private fun h5ZipUnzip(dekProfile: MXWebAppEntity) {
        val h5Folder = YYWAFileHelper.webAppDekUpgradingDekFolder(dekProfile.id!!)
        val h5Zip = File(h5Folder, "${dekProfile.id}.zip")
        if (!h5Zip.exists()) {
            throw IOException("DEK ${dekProfile.id} h5 zip find failed!!!")
        }
        val h5FolderNew = YYWAFileHelper.webAppDekUpgradingDekFolder(dekProfile.id!!)
        val h5ZipNew = File(h5FolderNew, "_${dekProfile.id}.zip")
        h5Zip.renameTo(h5ZipNew)
        val h5Directory = File(h5Zip.parentFile, "${dekProfile.id}/")
        ZipUtils.upZipFile(h5ZipNew, h5Directory)
        // Only the folder's existence is checked, not its contents.
        if (!h5Directory.exists()) {
            throw IOException("DEK ${dekProfile.id} h5 zip unzip failed!!!")
        } else {
            YYWALogger.i("DEK ${dekProfile.id} h5 zip unzip success")
        }
        h5ZipNew.delete()
    }

    /**
     * Swaps the staged folder in as the app folder by rename, after deleting any old copy.
     */
    private fun moveDekFiles(dekProfile: MXWebAppEntity) {
        val upgradingDekFolder = YYWAFileHelper.webAppDekUpgradingDekFolder(dekProfile.id!!)
        val dekFolder = YYWAFileHelper.webAppFolder(dekProfile.id!!)
        if (dekFolder.exists()) {
            FileHelper.deleteFolderFile(dekFolder.path, true)
        }
        upgradingDekFolder.renameTo(dekFolder)
        if (!dekFolder.exists() || dekFolder.length() <= 0) {
            throw IOException("DEK ${dekProfile.id} move files failed!!!")
        } else {
            YYWALogger.i("DEK ${dekProfile.id} move files success")
        }
        // Deletes the whole staging area, including the .dek and outer .zip files, which are no
        // longer needed.
        FileHelper.deleteFolderFile(YYWAFileHelper.webAppDekUpgradingFolder(dekProfile.id!!).path, true)
        YYWALogger.i("DEK ${dekProfile.id} update all success")
    }

    /**
     * Upgrades only when the remote buildCode is newer and the app's version code meets the
     * required one. For example, local 5 and remote 6 upgrade if the app version code is at least
     * the required code. Local 6 and remote 6 never upgrade.
     */
    private fun checkDekNeedUpgrade(dekProfile: MXWebAppEntity, localDekManifest: MXDekManifestEntity): Boolean {
        try {
            // A manifest without buildCode counts as 0, so any positive remote buildCode is newer.
            val localDekVer = localDekManifest.buildCode ?: 0
            YYWALogger.i("DEK ${dekProfile.id} localDekVer = $localDekVer")
            val newDekVer = dekProfile.buildCode
            YYWALogger.i("DEK ${dekProfile.id} newDekVer = $newDekVer")
            val appVer = YYWAUtils.versionNameToCode(AppUtils.getAppVersion(YYHybridActivitiesScheduler.getApplicationContext()))
            val requireVer = YYWAUtils.versionNameToCode(dekProfile.requiredVersion)
            YYWALogger.i("DEK ${dekProfile.id} requireVer = $requireVer")
            YYWALogger.i("DEK ${dekProfile.id} appVer = $appVer")
            val upgrade = newDekVer > localDekVer && appVer >= requireVer
            if (upgrade) {
                YYWALogger.w("DEK ${dekProfile.id} need upgrade!!!")
            } else {
                YYWALogger.i("DEK ${dekProfile.id} no need upgrade")
            }
            return upgrade
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
    }
}
