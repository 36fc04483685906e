package com.yy.android.yytracker.io.produce.db

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Any change to TrackerLog's columns needs a higher version here.
 */
@Database(entities = [TrackerLog::class], version = 2)
abstract class TrackerDatabase : RoomDatabase(){
    abstract fun logDao() : TrackerLogDao
}
