/*
 * Loads logs that have not yet been uploaded from the local database and feeds them to the
 * consumer. It first runs after 20 seconds and then every 30 seconds. A run is skipped if the
 * tracker's consumer already reports 100 or more logs. Otherwise it queries up to 25 un-uploaded
 * rows on the db scheduler and switches to the io scheduler. There it drops every row whose id
 * matches a log already pending in the constructor's consumer, then hands the rest to consumeLogs
 * with immediately set to true.
 */
package com.yy.android.yytracker.io.consume

import android.text.TextUtils

import com.yy.android.library.kit.util.rxjava.ValueObserver
import com.yy.android.yytracker.YYTracker
import com.yy.android.yytracker.io.TrackDriveStrategy
import com.yy.android.yytracker.io.TrackSchedulers
import com.yy.android.yytracker.io.produce.db.TrackerDB
import com.yy.android.yytracker.io.produce.db.TrackerLog

import io.reactivex.Observable

import java.io.IOException

/**
 * function: 本地数据库拉取策略，定时轮询
 * 拉取到的日志与pending中的日志进行比对，防止注入重复日志
 */
internal class FetchLocalStrategy(private val consumer: TrackerConsumer)
    : TrackDriveStrategy {

    override fun runDelayInMillis(): Long {
        return 20000
    }

    override fun loopRun(): Boolean {
        return true
    }

    override fun loopIntervalInMillis(): Long {
        return FETCH_LOCAL_INTERVAL
    }

    override fun run() {
        //如果等待上传的日志队列已经超过上限，跳过本次从DB中拉取的流程。
        if (YYTracker.instance.consumer().consumingLogsSize() >= PENDING_LIMIT) return
        if (YYTracker.instance.config().developMode) {
            YYTracker.instance.logger().log("ready to fetch local unupload logs")
        }
        //拉取相关信息
        Observable.create<List<TrackerLog>> {
            val list = TrackerDB.getInstance().logDao()
                    .queryUnUploadLogs(FETCH_LOCAL_SIZE)
            // A null query result is reported downstream as an IOException, not as an empty list.
            if (null != list) {
                it.onNext(list)
                it.onComplete()
            } else {
                it.onError(IOException("queryUnUploadLogs failed!"))
            }

        }.subscribeOn(TrackSchedulers.db())
                .observeOn(TrackSchedulers.io())
                .map { localList ->
                    val resultList = ArrayList<TrackerLog>()
                    // The pending logs are copied into a new ArrayList, so the loop below walks a
                    // snapshot rather than the list the consumer returned.
                    val pendingList = ArrayList(consumer.getPendingUploadLogs())
                    localList.forEach { localLog ->
                        var contained = false
                        // A match only sets the flag. The loop does not stop, so every pending log
                        // is still compared against each fetched log.
                        pendingList.forEach { pendingLog ->
                            //如果id相等，则直接认为是同一个log对象，不用比较具体的value值
                            if (TextUtils.equals(pendingLog.id, localLog.id)) {
                                contained = true
                            }
                        }
                        if (!contained) {
                            resultList.add(localLog)
                        }
                    }
                    resultList
                }.safeSubscribe(object : ValueObserver<List<TrackerLog>>() {
                    override fun onResult(localUnuploadList: List<TrackerLog>?) {
                        // The else branch only writes a develop-mode message and hands nothing to
                        // the consumer.
                        if (null != localUnuploadList) {
                            if (YYTracker.instance.config().developMode) {
                                YYTracker.instance.logger()
                                        .log("fetch local unupload logs " +
                                                "success, local unupload logs " +
                                                "size = ${localUnuploadList.size}")
                            }
                            addInConsumerPending(localUnuploadList)
                        } else {
                            if (YYTracker.instance.config().developMode) {
                                YYTracker.instance.logger()
                                        .log("fetch local unupload logs failed")
                            }
                        }
                    }
                })

    }

    //最后一步插入到consumer的消费队列里面
    private fun addInConsumerPending(logs: List<TrackerLog>) {
        // Passes immediately = true for every batch fetched from the database.
        consumer.consumeLogs(logs, true)
    }

    companion object {
        private const val FETCH_LOCAL_INTERVAL: Long = 30000
        //从本地数据库拉取的数量
        private const val FETCH_LOCAL_SIZE: Int = 25
        //消费队列的上限，超过上限后，不再从数据库中拉取日志打点
        private const val PENDING_LIMIT: Int = 100
    }
}
