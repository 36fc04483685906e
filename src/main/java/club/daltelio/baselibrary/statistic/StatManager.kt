/*
 * Buffers analytics events in memory and uploads them in batches. addStatEvent checks a map, fills
 * in any missing common fields and appends it to the shared queue. Once five or more events are
 * queued, it starts a background upload. A Timer, started the first time the object is used, also
 * starts one 20 seconds after that and every 20 seconds after. Each upload snapshots the queue,
 * turns every map into JSON, clears the queue and posts the batch; if the request fails, the
 * snapshot is added back. addStatEvent, uploadEvents and returnClone all synchronize on the
 * object.
 */
package club.daltelio.baselibrary.statistic

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import androidx.collection.ArrayMap
import club.daltelio.baselibrary.exception.Crashlytics
import club.daltelio.baselibrary.log.ActionLog
import club.daltelio.baselibrary.net.retrofit.BaseRetrofit
import club.daltelio.baselibrary.statistic.constants.EVENT_TYPE
import club.daltelio.baselibrary.statistic.constants.StatCommonConstants
import club.daltelio.baselibrary.statistic.exceptions.InvalidStatParamException
import club.daltelio.baselibrary.statistic.utils.StatUtil
import club.daltelio.baselibrary.view.IYYTrackView
import java.util.Hashtable
import java.util.Timer
import java.util.TimerTask
import java.util.Vector
import org.json.JSONArray
import org.json.JSONObject

@Deprecated("")
object StatManager{

    //每次limit条上传
    private const val FLUSH_EVENT_MAX = 5

    //每隔delayMs 自动推送一次
    private const val flushDelayInitialInMillis : Long = 20000
    /**
     * Both delays are in milliseconds, so the first timed flush comes 20 s after initialization
     * and later ones every 20 s.
     */
    private const val flushDelayInMillis : Long = 20000

    /**
     * Shared pending queue, filled by addStatEvent and returnClone, drained by uploadEvents and
     * checked for emptiness by FlushEventsTask.
     */
    private val events : Vector<Hashtable<String, Any>> = Vector()

    /**
     * 加入新thread,定时自动推送数据
     */
    init{
        // Runs in the object initializer, so the schedule begins on first access to StatManager.
        // The Timer is never cancelled here.
        Timer().schedule(FlushEventsTimerTask(), flushDelayInitialInMillis, flushDelayInMillis)
    }


    /**
     * @param event 加入一个新event
     */
    @Synchronized
    fun addStatEvent(event: Hashtable<String, Any>?, context: Context? = null) {
        //非法event处理
        if (event == null || !event.containsKey(EVENT_TYPE) || !event.containsKey(StatCommonConstants.EVENTOBJECT) || !event.containsKey(StatCommonConstants.OBJECTTYPE)) {
            // Rejects a null map or one missing any of the three required keys before anything is
            // added or queued.
            throw InvalidStatParamException()
        }

        //添加默认信息
        if (!event.containsKey(StatCommonConstants.UID)) {
            // Each default below is set only when the key is absent, so a value the caller
            // supplied, such as its own ts, is kept.
            event[StatCommonConstants.UID] = StatUtil.getUid()
        }
        if (!event.containsKey(StatCommonConstants.CID)) {
            event[StatCommonConstants.CID] = StatUtil.getCid()
        }
        if (!event.containsKey(StatCommonConstants.GENDER)) {
            event[StatCommonConstants.GENDER] = StatUtil.getGender()
        }
        if (!event.containsKey(StatCommonConstants.COUNTRYCODE)) {
            event[StatCommonConstants.COUNTRYCODE] = StatUtil.getCountryCode()
        }
        if (!event.containsKey(StatCommonConstants.NETWORKTYPE)) {
            event[StatCommonConstants.NETWORKTYPE] = StatUtil.getNetworkType()
        }
        if (!event.containsKey(StatCommonConstants.TIMESTAMP)) {
            event[StatCommonConstants.TIMESTAMP] = StatUtil.getTimeStamp()
        }
        if (!event.containsKey(StatCommonConstants.DEVICEID)) {
            event[StatCommonConstants.DEVICEID] = StatUtil.getDeviceId()
        }
        // FROM is filled only when the context implements IYYTrackView and its from is non-empty;
        // a null or other context leaves it unset.
        if (!event.containsKey(StatCommonConstants.FROM) && context is IYYTrackView) {
            if (!TextUtils.isEmpty(context.from)) {
                event[StatCommonConstants.FROM] = context.from
            }
        }

        printLog(event)
        events.add(event)
        // With the limit of 5, the fifth queued event triggers a flush, and every later add that
        // still finds 5 or more queued starts another task.
        if(events.size >= FLUSH_EVENT_MAX){
            flushEventsQueueImmediately()
        }
    }

    /**
     * Runs the upload on an AsyncTask, off the caller's thread, and can be called directly to
     * flush before the batch limit.
     */
    fun flushEventsQueueImmediately(){
        FlushEventsTask().execute()
    }

    /**
     * 上传队列中的event,失败时放回队列
     */
    @Synchronized
    private fun uploadEvents(){
        val statEvents = JSONArray()
        // Snapshot of the queue; it is both what gets sent and what is restored on failure,
        // independent of later changes to events.
        val local = (events.clone()) as Vector<Hashtable<String, Any>>
        for (event: Hashtable<String, Any> in local) {
            val jsonObj = JSONObject()
            for( entry in event.entries ){
                jsonObj.put(entry.key, entry.value)
            }
            statEvents.put(jsonObj)
        }
        val arrayMap = ArrayMap<String, String>()
        // The whole batch travels as one string field named events.
        arrayMap["events"] = statEvents.toString()
        // Cleared before the request completes, so events added during the request stay queued.
        events.clear()
        BaseRetrofit.getTrackInstance().create(TrackApi::class.java).traceNativeStat(arrayMap).subscribe({

        }, {
            // On error the snapshot is appended after any events queued meanwhile, so it is
            // retried by a later flush.
            returnClone(local)
            // return the local value to the local vector
        })
    }

    @Synchronized
    private fun returnClone(clone : Vector<Hashtable<String, Any>>){
        // Synchronized on the same object as addStatEvent, so restoring does not interleave with
        // an add.
        events.addAll(clone)
    }


    private fun printLog(event: Hashtable<String, Any> ?){
    }


    /**
     * 推送失败记录+提供immediate方法flush数据
     */
    private class FlushEventsTask : AsyncTask<Void, Void, Void>(){
        override fun doInBackground(vararg params: Void?): Void? {
            // Skips the network call when nothing is queued.
            if(events.isEmpty()){
                return null
            }
            try{
                uploadEvents()
            }catch (e : Exception){
                ActionLog.writeError("stat_flush", e.message)
                Crashlytics.logException(e)
            }
            return null
        }
    }

    /**
     * 简单封装自动推送
     */
    private class FlushEventsTimerTask : TimerTask(){
        override fun run() {
            // Each tick creates a fresh AsyncTask, because an AsyncTask instance can only be
            // executed once.
            FlushEventsTask().execute()
        }
    }
}
