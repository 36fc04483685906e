/*
 * Holds the route table loaded from urd.json and rewrites incoming route URLs into full routes
 * from it. init reads the JSON from a per-version local file if one exists, otherwise from an
 * env-specific assets file, and hands it to refreshUrdJson. refreshUrdJson replaces the in-memory
 * scheme list and writes the JSON back to the local file on an IO thread. The lookup methods scan
 * that list for path nodes matching a URL, stamp each hit with its action name, and prefer an
 * exact match, or else the shortest relative match. Public methods are synchronized on the
 * instance, so lookups and refreshes never interleave.
 */
package com.yy.android.core.urd.parse

import android.content.Context
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.yy.android.core.urd.YYUrd
import com.yy.android.core.urd.core.Debugger
import com.yy.android.library.kit.util.AppUtils
import com.yy.android.library.kit.util.JSON
import com.yy.android.library.kit.util.TextHandleUtils
import io.reactivex.schedulers.Schedulers
import java.io.File

class YYUrdParser {

    /**
     * Parsed scheme tree; replaced as a whole by either refreshUrdJson overload and read by both
     * lookups, all under the instance lock.
     */
    private val schemes = ArrayList<YYUrdScheme>()

    /**
     * Recomputed on each access: env "test" gives "_test", so the assets path becomes
     * "urd_test/urd.json" and the folder "/urd_test/"; an empty env gives "urd/urd.json".
     */
    private val envPathSuffix: String
        get() {
            val env = YYUrd.getENV()
            return if (TextUtils.isEmpty(env)) "" else "_$env"
        }

    /**
     * 加载urd.json：本地文件存在时从本地文件读取，否则从assets读取
     */
    @Synchronized
    fun init() {
        val json: String
        val localUrdJsonFile = localUrdJsonFile()
        // A local copy takes priority over assets, and refreshUrdJson saves what it parses, so the
        // first assets load also creates that copy for later starts; a local file that reads empty
        // makes refreshUrdJson return early and assets are not tried.
        if (localUrdJsonFile != null && localUrdJsonFile.exists()) {
            json = TextHandleUtils.readStringFromTxtFile(localUrdJsonFile.path)
            if (!TextUtils.isEmpty(json)) {
                Debugger.i("YYUrdParser: urd json load from LOCAL FILE success, str = $json")
            }
        } else {
            val context = YYUrd.getAppContext()
            val assetsJsonFileName = String.format(URD_JSON_ASSETS_PATH, envPathSuffix)
            json = TextHandleUtils.readStringFromAssetsSync(context, assetsJsonFileName)
            if (!TextUtils.isEmpty(json)) {
                Debugger.i("YYUrdParser: urd json load from ASSETS success, str = $json")
            }
        }
        refreshUrdJson(json)
    }

    @Synchronized
    fun refreshUrdJson(json: String?) {
        // Empty input or a failed parse leaves both the current schemes and the local file
        // untouched; a parsed empty list still clears the schemes and is saved.
        if (TextUtils.isEmpty(json)) return
        val newSchemes = JSON.parseList(json, YYUrdScheme::class.java) ?: return
        schemes.clear()
        schemes.addAll(newSchemes)
        if (schemes.size > 0) {
            Debugger.i("YYUrdParser: urd schemes refresh success, size = ${schemes.size}")
        }
        // json is already known to be non-empty here; the elvis only satisfies the non-null
        // parameter.
        saveToLocalFile(json ?: throw NullPointerException())
    }

    @Synchronized
    fun refreshUrdJson(schemesTemp: ArrayList<YYUrdScheme>?) {
        // A null list is ignored; a non-null one, even an empty one, replaces the schemes before
        // being serialized back to JSON off the calling thread.
        schemesTemp?.let {
            schemes.clear()
            schemes.addAll(it)
            if (schemes.size > 0) {
                Debugger.i("YYUrdParser: urd schemes refresh success, size = ${schemes.size}")
            }
            // Serialization runs on the IO scheduler, and saveToLocalFile then queues the actual
            // write as a further IO task.
            Schedulers.io().scheduleDirect{
                val json = JSON.toJSONString(schemesTemp)
                saveToLocalFile(json)
            }

        }
    }

    /**
     * Returns at once; any failure, including a null file, is only printed, so callers get no
     * signal that the save failed.
     */
    private fun saveToLocalFile(json: String) {
        Schedulers.io().scheduleDirect{
            try {
                localUrdJsonFile()?.let {
                    if (it.exists()) {
                        it.delete()
                    }
                    TextHandleUtils.saveStringToTxtFile(it.getPath(), json)
                    // Success is judged only by the file existing after the write.
                    if (it.exists()) {
                        Debugger.i("YYUrdParser: urd schemes save local file success")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 以路由的url匹配urd.json中的path节点，返回补全后的路由
     *
     * @param urlPattern 路由的url:
     * schemes://[user:password@]host[:port][/<path>[;<params>][?query][#frag]
     * 或 /path?query
     */
    @Synchronized
    fun urlPatternToPath(urlPattern: String?): String? {
        var urlPattern = urlPattern
        Debugger.i("YYUrdParser: urlPatternToPath() urlPattern = $urlPattern")
        if (!urlPattern.isNullOrEmpty()) {

            // 用于追加路由后面的参数
            var urlPatternParams = ""

            // 去掉query部分
            var tempSegment: String = urlPattern
            // Example: "/user/mine?id=1" gives tempSegment "/user/mine" and urlPatternParams
            // "id=1"; without "?" the whole input is matched and the params stay empty.
            if (urlPattern.contains("?")) {
                val uriSegment = urlPattern.split("?")
                // url的主要部分，scheme://host:path 部分
                tempSegment = uriSegment[0]
                try {
                    // url参数,query部分
                    urlPatternParams = uriSegment[1]
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            var hitUrdPath: YYUrdPath? = null
            val paths = ArrayList<YYUrdPath>()
            // runCatching swallows any exception thrown during the scan and keeps whatever matches
            // were collected so far.
            runCatching {
                schemeLoop@ for (scheme in schemes) {
                    val actions = scheme.data ?: continue
                    for (action in actions) {
                        for (path in action.paths ?: continue) {
                            if (path._isRelative()) {
                                path.urlPattern?.let { urlPattern ->
                                    if (urlPattern.contains(tempSegment)) {
                                        // _action is written onto the shared node inside schemes,
                                        // so the hit carries the name of the action group it came
                                        // from.
                                        path._action = action.action
                                        paths.add(path)
                                    }
                                }
                            } else {
                                // A non-relative node must equal the query-stripped input exactly,
                                // and then it wins outright over any relative hits.
                                if (TextUtils.equals(path.urlPattern, tempSegment)) {
                                    // 完全匹配时只保留该节点并结束查找
                                    path._action = action.action
                                    paths.clear()
                                    paths.add(path)
                                    break@schemeLoop
                                }
                            }
                        }
                    }
                }
            }
            Debugger.i("YYUrdParser: urlPatternToPath() hitUrdPaths size = ${paths.size}")
            if (paths.size > 1) {
                // Sorting is ascending by urlPattern length, so the shortest containing pattern is
                // chosen, e.g. length 12 over length 20.
                paths.sort()
            }
            if (paths.size > 0) {
                hitUrdPath = paths[0]
            }

            // With no hit, or a hit whose action is null, urlPattern keeps the caller's full input
            // for the fix-up below.
            if (hitUrdPath != null && hitUrdPath._action != null) {
                // A "*" path returns the node's own urlPattern and drops the caller's query.
                if (TextUtils.equals("*", hitUrdPath.path)) {
                    // path为*时使用urlPattern
                    urlPattern = hitUrdPath.urlPattern
                } else {
                    when (hitUrdPath._action) {
                        "nativePage" -> {
                            // 路径为 /user/mine 或 scheme://host/user/mine 两种情况
                            urlPattern = autoFixNativePagePath(hitUrdPath.path, urlPatternParams)
                        }
                        "blockBox" -> {
                            // Example: path "item/1" with params "a=b" becomes
                            // URD_BLOCK_BOX_DOMAIN + "/item/1?a=b".
                            urlPattern = autoFixBlockBoxPath(hitUrdPath.id, hitUrdPath.path, urlPatternParams)
                        }
                        else -> {
                            // Other actions take the node path verbatim, without the caller's
                            // query unless the fix-up below adds it.
                            urlPattern = hitUrdPath.path
                        }
                    }
                }
            }

            if (!urlPattern.isNullOrEmpty()) {
                // 补全路由
                if (!urlPattern.contains("://") && urlPattern.startsWith("/")) {
                    // 只有路径(/user/mine)时补全scheme和host; the query is taken from
                    // urlPatternParams alone, so an unmatched input does not carry it twice.
                    urlPattern = autoFixNativePagePath(urlPattern.substringBefore("?"), urlPatternParams)
                }
            }
        }

        Debugger.i("YYUrdParser: urlPatternToPath() resultPathStr = $urlPattern")
        // Null or empty input comes back as is.
        return urlPattern

    }

    /**
     * 找出对应的urd.json path节点
     */
    @Synchronized
    fun urlPatternToUrdPathParams(urlPattern: String?): YYUrdPath? {
        // Runs the same match and ranking as urlPatternToPath but returns the chosen node itself,
        // with _action set, instead of a rewritten route; it returns null when the input is empty
        // or nothing matches.
        Debugger.i("YYUrdParser: urlPatternToPath() urlPattern = $urlPattern")
        if (!urlPattern.isNullOrEmpty()) {
            var tempSegment: String = urlPattern
            if (urlPattern.contains("?")) {
                tempSegment = urlPattern.split("?")[0]
            }
            val paths = ArrayList<YYUrdPath>()
            runCatching {
                schemeLoop@ for (scheme in schemes) {

                    val actions = scheme.data ?: continue

                    for (action in actions) {
                        for (path in action.paths ?: continue) {
                            if (path._isRelative()) {
                                path.urlPattern?.let { urlPattern ->
                                    if (urlPattern.contains(tempSegment)) {
                                        path._action = action.action
                                        paths.add(path)
                                    }
                                }
                            } else {
                                if (TextUtils.equals(path.urlPattern, tempSegment)) {
                                    // 完全匹配时只保留该节点并结束查找
                                    path._action = action.action
                                    paths.clear()
                                    paths.add(path)
                                    break@schemeLoop
                                }
                            }
                        }
                    }
                }
            }
            Debugger.i("YYUrdParser: urlPatternToPath() hitUrdPaths size = ${paths.size}")
            if (paths.size > 1) {
                paths.sort()
            }
            return if (paths.size > 0) {
                paths[0]
            } else null
        }
        return null
    }

    /**
     * 补全路由: NativePage
     * 得到新的路由:
     * 1.path为空或已含"://"时不变；
     * 2.默认scheme和host加上path与params拼成新路由
     * */
    private fun autoFixNativePagePath(path: String?, urlPatternParams: String?): String? {

        if (path.isNullOrEmpty()) {
            return path
        }
        if (path.contains("://")) {
            return path
        }

        val sb = StringBuilder()
        sb.append(YYUrd.getDefaultScheme())
        sb.append("://")
        sb.append(YYUrd.getDefaultHost())
        val userPath = if (path.startsWith("/")) path else "/$path"
        sb.append(userPath)
        sb.append(if (urlPatternParams.isNullOrEmpty()) "" else "?$urlPatternParams")
        return sb.toString()
    }

    /**
     * 补全路由: BlockBox
     * 得到新的路由:
     * 1.path为空或已含"://"时不变；
     * 2.BlockBox域名加上path与params拼成新路由
     * */
    private fun autoFixBlockBoxPath(id: String?, path: String?, urlPatternParams: String?): String? {
        if (path.isNullOrEmpty()) {
            return path
        }
        if (path.contains("://")) {
            return path
        }

        val sb = StringBuilder()
        sb.append(URD_BLOCK_BOX_DOMAIN)
        val userPath = if (path.startsWith("/")) path else "/$path"
        sb.append(userPath)
        sb.append(if (urlPatternParams.isNullOrEmpty()) "" else "?$urlPatternParams")
        return sb.toString()
    }

    private fun localUrdJsonFile(): File? {
        var localFile: File? = null
        try {
            // 按版本号区分本地urd.json文件
            val appVersion = AppUtils.getAppVersion(YYUrd.getAppContext())
            // Version "1.2.3" gives "urd_123.json", so each app version keeps its own saved table,
            // and a new version finds no file and falls back to assets.
            val fileName = "urd_${appVersion.replace(".", "")}.json"
            // The first external files directory is used, and the env folder, e.g. "/urd_test/",
            // is created under it if absent.
            val rootBasePath = ContextCompat.getExternalFilesDirs(YYUrd.getAppContext(), null)[0].path
            val localFileFolderPath = String.format(URD_LOCAL_FILE_FOLDER_PATH, envPathSuffix)
            val basePath = "$rootBasePath$localFileFolderPath"
            val baseFolder = File(basePath)
            if (!baseFolder.exists()) {
                baseFolder.mkdirs()
            }
            localFile = File(baseFolder, fileName)
        } catch (e: Exception) {
            // Any exception here yields null, which init treats as no local file and
            // saveToLocalFile skips.
            e.printStackTrace()
        }

        return localFile
    }

    companion object {
        const val URD_BLOCK_BOX_DOMAIN = "https://app.mall.example"
        const val URD_LOCAL_FILE_FOLDER_PATH = "/urd%s/"
        const val URD_JSON_ASSETS_PATH = "urd%s/urd.json"

        @JvmStatic
        val singleton: YYUrdParser by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            YYUrdParser()
        }
    }
}
