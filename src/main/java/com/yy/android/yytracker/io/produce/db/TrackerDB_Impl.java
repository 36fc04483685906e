/*
 * Room's implementation of TrackerDB. createOpenHelper builds a RoomOpenHelper whose delegate
 * creates or drops the log table and stores the identity hash for version 2. logDao builds its DAO
 * once. clearAllTables empties log inside a transaction.
 */
package com.yy.android.yytracker.io.produce.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * What Room's compiler generates for TrackerDB: the schema of table log (version 2) and its DAO.
 */
public final class TrackerDB_Impl extends TrackerDB {

    static final String[] COLUMNS = {"id", "content", "module", "extra1", "extra2", "extra3", "extra4", "extra5", "createTime", "uploaded"};
    private static final String IDENTITY_HASH = "5f1d3c2a9b7e4d6c8a0b1e2f3d4c5b6a";

    private volatile TrackerLogDao _trackerLogDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // id is a TEXT primary key, createTime and uploaded are NOT NULL INTEGER columns,
                // and the other columns are nullable TEXT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `log` (`id` TEXT NOT NULL, `content` TEXT, `module` TEXT, `extra1` TEXT, "
                        + "`extra2` TEXT, `extra3` TEXT, `extra4` TEXT, `extra5` TEXT, `createTime` INTEGER NOT NULL, "
                        + "`uploaded` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed row id keeps exactly one hash row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only log is dropped. On a version change, fallbackToDestructiveMigration runs
                // this before createAllTables.
                db.execSQL("DROP TABLE IF EXISTS `log`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Hands the opened database to the RoomDatabase base before the invalidation
                // tracker is set up on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks only the log table, with no shadow tables or views.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "log");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete commits only if setTransactionSuccessful is reached, and endTransaction
            // in finally closes the transaction either way.
            super.beginTransaction();
            db.execSQL("DELETE FROM `log`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public TrackerLogDao logDao() {
        // Double-checked: the volatile field lets later calls skip the lock, and only one
        // TrackerLogDao_Impl is created per database.
        if (_trackerLogDao == null) {
            synchronized (this) {
                if (_trackerLogDao == null) _trackerLogDao = new TrackerLogDao_Impl(this);
            }
        }
        return _trackerLogDao;
    }
}
