/*
 * Room DAO over the "log" table: reads by limit, upload state or id pattern, plus insert, update,
 * count and batched deletion of old rows.
 */
package com.yy.android.yytracker.io.produce.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface TrackerLogDao{

    @RawQuery
    fun queryByCustomSQL(sql: SupportSQLiteQuery): MutableList<TrackerLog>

    @Query("SELECT * FROM log limit :limit")
    fun queryLogs(limit:Int):MutableList<TrackerLog>


    @Query("SELECT * FROM log WHERE uploaded = false limit :limit")
    fun queryUnUploadLogs(limit:Int):MutableList<TrackerLog>

    /**
     * LIKE treats % and _ in the argument as wildcards, so several rows can match.
     */
    @Query("SELECT * FROM log WHERE id LIKE :id")
    fun queryLogById(id:String):MutableList<TrackerLog>


    /**
     * Deletes at most limit rows whose createTime is below timeBefore, picked by the subquery.
     */
    @Query("DELETE FROM log WHERE id IN (SELECT id FROM log WHERE createTime < :timeBefore limit :limit)")
    fun deleteOldLogs(timeBefore:Long, limit:Int):Unit

    @Query("SELECT COUNT(id) FROM log")
    fun allLogsNum():Int

    @Update
    fun updateLogs(logs:MutableList<TrackerLog>):Unit

    @Insert
    fun insertLog(logs:List<TrackerLog>):Unit
}
