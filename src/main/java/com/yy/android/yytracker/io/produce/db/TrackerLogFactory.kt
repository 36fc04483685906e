/*
 * Builds new TrackerLog rows and their ids, and tells from an id whether a row must be persisted.
 * An id is random hex characters, "-", then the current milliseconds. Logs that need not reach the
 * database also get the "-om" suffix.
 */
package com.yy.android.yytracker.io.produce.db

import android.text.TextUtils

class TrackerLogFactory private constructor(){
    companion object{

        // 表示只保存在内存队列的日志的id后缀，不写SQLite数据库
        private const val ONLY_MEMORY_LOG_SUFFIX = "-om"

        /**
         * Sixteen lowercase hex digits that the random part of an id is drawn from.
         */
        private  val ID_PREFIX_POOL = arrayOf("0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f")

        /**
         * @description 获得上发日志的通用对象
         * @params [mustWriteDateBase] 表示此次生成 log，是否必须持久化到数据库然后再上传,默认false
         * @return 返回 TrackLog-TableModel
         */
        fun buildANewLog(mustWriteDateBase:Boolean = false):TrackerLog{
            return TrackerLog().apply {
                // With mustWriteDateBase false, an id looks like "5803ff6d-1628747517435-om", and
                // isMustWriteDB then returns false for it.
                id = makeUniqueId() + (if (mustWriteDateBase) "" else ONLY_MEMORY_LOG_SUFFIX)
                uploaded = false
                createTime = System.currentTimeMillis()
            }
        }

        /**
         * @description 获得唯一 id,形式：随机数(默认8位) + 时间戳，示例: 5803ff6d-1628747517435
         */
        fun makeUniqueId(length:Int = 8) : String{
            return with(StringBuilder()){
                // Each character is drawn independently, so length 8 gives 16^8 possible prefixes
                // per millisecond.
                repeat(length){
                    append(ID_PREFIX_POOL.random())
                }
                append("-").append(System.currentTimeMillis()).toString()
            }
        }

        // id后缀不是仅内存标记后缀并且 id 非空，表示是必须存入数据库的正常日志
        fun isMustWriteDB(log: TrackerLog): Boolean =
            !TextUtils.isEmpty(log.id) && !log.id.endsWith(ONLY_MEMORY_LOG_SUFFIX)

    }
}
