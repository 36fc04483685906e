/*
 * Drains the consumer's pending logs on a timer and hands them to the uploader of each module. The
 * first run and every later run both wait the configured upload interval. Each run clamps the
 * batch size to the range 5 to 30, cuts that many logs from the pending list, groups them by
 * module name and calls uploadLogs on each registered module. After a successful upload, logs that
 * must be written to the database are marked uploaded and updated on the db scheduler. If the
 * upload fails, or no module is registered under that name, the batch is returned through
 * giveBackToPendingList.
 */
package com.yy.android.yytracker.io.consume

import android.text.TextUtils

import androidx.collection.ArrayMap

import com.yy.android.library.kit.util.kotlinext.toJsonString
import com.yy.android.yytracker.YYTrackUploadCallback
import com.yy.android.yytracker.YYTracker
import com.yy.android.yytracker.io.TrackDriveStrategy
import com.yy.android.yytracker.io.TrackSchedulers
import com.yy.android.yytracker.io.produce.db.TrackerDB
import com.yy.android.yytracker.io.produce.db.TrackerLog
import com.yy.android.yytracker.io.produce.db.TrackerLogFactory

/**
 * function: 循环上传任务，异步线程池执行
 */
internal class LoopUploadStrategy
constructor(private val consumer: TrackerConsumer) : TrackDriveStrategy {


    override fun runDelayInMillis(): Long {
        return YYTracker.instance.config().uploadIntervalInMillis
    }

    override fun loopRun(): Boolean {
        return true
    }

    override fun loopIntervalInMillis(): Long {
        return YYTracker.instance.config().uploadIntervalInMillis
    }

    override fun run() {
        // Exceptions from one upload cycle are printed here instead of being thrown out of run.
        try {
            uploadLogs()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun uploadLogs() {
        if (YYTracker.instance.config().developMode) {
            YYTracker.instance.logger().log("ready to upload logs, pending size = ${consumer.getPendingUploadLogs().size}")
        }
        //每次上传的最大长度必须在[5,30]之间
        val logMaxSize = YYTracker.instance.config().uploadListMaxSize.let {
            // A configured size of 50 becomes 30, 2 becomes 5, and 12 stays 12.
            if (it > 30) {
                30
            } else if (it < 5) {
                5
            } else {
                it
            }
        }
        //从消费者的待上传队列中截取上传日志列表
        val list = consumer.cutFromPendingList(logMaxSize)

        if (YYTracker.instance.config().developMode) {
            YYTracker.instance.logger().log("try upload logs, logs size = ${list.size}, pending size = ${consumer.getPendingUploadLogs().size}")
        }
        //如果list不为空，则根据模块名称进行上传
        if (list.isNotEmpty()) {
            //按模块分类，拆分出的List
            val pendingMap = ArrayMap<String, ArrayList<TrackerLog>>()
            //拆分上传的log
            list.forEach {
                // Logs with modules A, B, A and an empty module give the map {A: [first, third],
                // B: [second]}. The fourth log is in no group, so it is neither uploaded nor given
                // back.
                if (!TextUtils.isEmpty(it.module)) {
                    //按照模块进行逐一拆分
                    val moduleLogs: ArrayList<TrackerLog> =
                            pendingMap[it.module] ?: ArrayList()
                    moduleLogs.add(it)
                    // The put is needed when the list was newly created. For an existing key it
                    // just stores the same list again.
                    pendingMap[it.module] = moduleLogs
                }
            }
            if (pendingMap.isNotEmpty()) {
                realUpload(pendingMap)
            }
        }
    }

    //真正的上传触发
    private fun realUpload(pendingMap:
                           ArrayMap<String, ArrayList<TrackerLog>>) {
        //遍历模块
        pendingMap.keys.forEach { module ->
            //按照模块进行取值
            pendingMap[module]?.let { list ->
                if (list.isNotEmpty()) {
                    //触发具体的模块对象，并触发他的上传能力
                    val moduleListener =
                            YYTracker.instance.getModuleByName(module)
                    // Without a registered module, the whole group goes back to the pending list
                    // and is tried again on a later cycle.
                    if (null != moduleListener) {
                        if (YYTracker.instance.config().developMode) {
                            YYTracker.instance.logger().log("upload logs now, module = $module logs = " + list.toJsonString())
                        }
                        //触发真正的上传逻辑
                        moduleListener.uploadLogs(list, object : YYTrackUploadCallback {
                            // The callback never reads its logs argument. Both branches act on the
                            // list that was sent for this module.
                            override fun onResult(success: Boolean, logs: ArrayList<TrackerLog>) {
                                if (success) {
                                    if (YYTracker.instance.config().developMode) {
                                        YYTracker.instance.logger()
                                                .log("upload logs success, module = $module")
                                    }
                                    //上传成功后，刷新数据库中的上传状态
                                    refreshLogsUploadedInDB(list)
                                } else {
                                    //上传失败后，将日志放回待上传队列
                                    consumer.giveBackToPendingList(list)
                                    if (YYTracker.instance.config().developMode) {
                                        YYTracker.instance.logger()
                                                .logError("upload logs failed, module = $module")
                                    }
                                }
                            }
                        })
                    } else {
                        //如果没有模块对象，需要将数据重新添加进待上传队列
                        consumer.giveBackToPendingList(list)
                    }
                }
            }
        }
    }

    //如果上传成功，则对DB中的数据进行refresh
    internal fun refreshLogsUploadedInDB(logs: ArrayList<TrackerLog>) {
        // Only logs accepted by isMustWriteDB are collected. The rest are neither marked nor
        // written.
        val list = ArrayList<TrackerLog>()
        logs.forEach {
            //如果是必须存库内容，则加入刷数据库的列表中
            if (TrackerLogFactory.isMustWriteDB(it)) {
                // The uploaded flag is set on the caller's thread before the database task runs,
                // on the same objects the batch holds.
                it.uploaded = true
                list.add(it)
            }
        }
        //只要有任意一条需要刷库，则向DB线程池投递任务
        if (list.isNotEmpty()) {
            // The update is queued on the db scheduler, so the callback thread does not wait for
            // the write. The develop-mode count below uses the whole batch, not the filtered list.
            TrackSchedulers.db().scheduleDirect {
                if (YYTracker.instance.config().developMode) {
                    YYTracker.instance.logger()
                            .log("update logs in DB, logs num = ${logs.size}")
                }
                TrackerDB.getInstance().logDao().updateLogs(list)
            }
        }
    }
}
