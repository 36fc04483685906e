/*
 * Base class for a tracking module, which names itself and sends its logs to the shared producer
 * under that name. Subclasses supply the upload itself. The "_cui" helpers guard against duplicate
 * uploads: addUniqueClientKeyFieldForLog tags each log, filterOutUploadedLogs drops logs whose tag
 * is already recorded in the tracker's map, and addUploadedLogsUniqueIds records the tags after an
 * upload. The two synchronized methods share the module's lock.
 */
package com.yy.android.yytracker.module

import android.text.TextUtils
import com.google.gson.internal.LinkedTreeMap
import com.yy.android.yytracker.YYTrackUploadCallback
import com.yy.android.yytracker.YYTracker
import com.yy.android.yytracker.debugpanel.TrackerFloatingLogWindow
import com.yy.android.yytracker.io.produce.db.TrackerLog
import com.yy.android.yytracker.io.produce.db.TrackerLogFactory

/**
 * @description 打点模块支持类，搜集当前模块日志，上报日志
 */
abstract class YYTrackModule{

    abstract fun moduleName():String

    @JvmOverloads
    open fun produceLogs(
        content: String,
        extras:ArrayList<String>? = null,
        uploadImmediately:Boolean = false,
        mustWriteDateBase:Boolean = false){

        // The module's own name is passed along, so every log is stored under it.
        YYTracker.getInstance()
            .producer()
            .produceLog(moduleName(),content,extras,uploadImmediately,mustWriteDateBase)

        // 开发者模式下 自动追加日志到 TrackerFloatingLogWindow
        if (
            YYTracker.getInstance().config().developMode &&
            TrackerFloatingLogWindow.getInstance().isFloatDragLogWindowOpen()){
            // Only the content string is shown in the floating window, not the extras.
            TrackerFloatingLogWindow.getInstance().insertLog(content)
        }
    }

    abstract fun uploadLogs(logs:ArrayList<TrackerLog>,callback:YYTrackUploadCallback?)


    private val ClientUniqueKey = "_cui"

    // 给 log 添加一个上报日志时唯一的键值，以标记相同数据
    fun addUniqueClientKeyFieldForLog(log:MutableMap<String,in Any>){
        // The tag is 5 random hex characters plus "-" and the current millis, for example
        // "3fa0c-1628747517435".
        log[ClientUniqueKey] = TrackerLogFactory.makeUniqueId(5)
    }

    // 筛选掉重复上报的日志
    @Synchronized
    fun filterOutUploadedLogs(pendingLogs:ArrayList<LinkedTreeMap<*,*>>):ArrayList<LinkedTreeMap<*,*>>{
        val ids = ArrayList<LinkedTreeMap<*,*>>()
        pendingLogs.forEach {
            try {
               // When the key is absent, toString gives "null", which is then looked up like any
               // other key.
               val uniqueKey = it[ClientUniqueKey].toString()
                // An empty or missing entry in the uploaded map means the tag has not been
                // recorded, so the log is kept.
                if (TextUtils.isEmpty(YYTracker.getInstance().uploadedLogUniqueIdsMap()[uniqueKey])){
                    // 未上报过的日志，转换成新的Map，删除ClientUniqueKey
                    val map = LinkedTreeMap<Any,Any>()
                    // The log is copied so that removing the tag leaves the caller's map
                    // unchanged; if the cast or copy throws, the catch keeps the original map, tag
                    // included.
                    map.putAll(it as Map<out Any, Any>)
                    map.remove(ClientUniqueKey)
                    ids.add(map)
                }
            }catch (e:Exception){
                ids.add(it)
            }
        }
        return ids
    }

    // 记录上报的日志的唯一键值，为了过滤重复上报
    @Synchronized
    fun addUploadedLogsUniqueIds(pendingLogs:ArrayList<LinkedTreeMap<*,*>>){
        pendingLogs.forEach {
            try {
                val uniqueKey = it[ClientUniqueKey].toString()
                // Skips logs without a tag: a missing key becomes the string "null" and must not
                // be recorded.
                if (!TextUtils.isEmpty(uniqueKey) && !TextUtils.equals(uniqueKey,"null")){
                    // The value stored is the time of recording in millis as a string, which makes
                    // the entry non-empty for the check in filterOutUploadedLogs.
                    YYTracker.getInstance().uploadedLogUniqueIdsMap().put(uniqueKey, System.currentTimeMillis().toString())
                    if (YYTracker.getInstance().config().developMode){
                        YYTracker.getInstance().logger().log("addUploadedLogsUniqueIds from ${moduleName()},ids num = ${YYTracker.getInstance().uploadedLogUniqueIdsMap().size()}")
                    }
                }
            }catch (e:Exception){
            }
        }
    }
}
