/*
 * A Room database holding the single TrackerLog table. It is opened lazily as a process-wide
 * singleton, using double-checked locking on the companion.
 */
package com.yy.android.yytracker.io.produce.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.yy.android.library.kit.util.applifecycle.AppContext

/**
 * Any change to TrackerLog's columns needs a higher version here.
 */
@Database(entities = [TrackerLog::class], version = 2)
abstract class TrackerDB : RoomDatabase(){
    abstract fun logDao() : TrackerLogDao

    companion object {
        @Volatile
        private var instance: TrackerDB? = null

        @JvmStatic
        fun getInstance(): TrackerDB = instance ?: synchronized(this) {
            // AppContext.init must have run first, since the builder takes its context. With
            // destructive migration, a version change drops the stored logs instead of migrating
            // them.
            instance ?: Room.databaseBuilder(AppContext.get(), TrackerDB::class.java, "yy_tracker.db")
                .fallbackToDestructiveMigration()
                .build().also { instance = it }
        }
    }
}
