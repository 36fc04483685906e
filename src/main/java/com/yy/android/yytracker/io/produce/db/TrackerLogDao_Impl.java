/*
 * Implements the tracker's log DAO on Room for the `log` table. Inserts and updates share one
 * binder, bindLog, which fills parameters 1 to 10 in the same column order as both SQL lists.
 * Every read goes through read, which maps columns by name into TrackerLog fields. Each write runs
 * in its own transaction on the database, so a failing row rolls back the whole batch. Pooled
 * RoomSQLiteQuery objects are released once their cursor is closed.
 */
package com.yy.android.yytracker.io.produce.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * What Room's compiler generates for TrackerLogDao.
 */
public final class TrackerLogDao_Impl implements TrackerLogDao {

    private final RoomDatabase db;
    private final EntityInsertionAdapter<TrackerLog> insertion;
    private final EntityDeletionOrUpdateAdapter<TrackerLog> update;
    /**
     * One reusable compiled DELETE; each deleteOldLogs call must release it after use so the next
     * acquire can reuse it.
     */
    private final SharedSQLiteStatement deleteOld;

    public TrackerLogDao_Impl(RoomDatabase db) {
        this.db = db;
        insertion = new EntityInsertionAdapter<TrackerLog>(db) {
            @Override
            protected String createQuery() {
                // OR ABORT turns a constraint violation into an exception. Because insertLog then
                // never marks its transaction successful, the rows already inserted in that batch
                // are rolled back too.
                return "INSERT OR ABORT INTO `log` (`id`,`content`,`module`,`extra1`,`extra2`,`extra3`,`extra4`,`extra5`,`createTime`,`uploaded`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, TrackerLog log) {
                bindLog(stmt, log);
            }
        };
        update = new EntityDeletionOrUpdateAdapter<TrackerLog>(db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `log` SET `id` = ?,`content` = ?,`module` = ?,`extra1` = ?,`extra2` = ?,`extra3` = ?,`extra4` = ?,`extra5` = ?,`createTime` = ?,`uploaded` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, TrackerLog log) {
                // Parameters 1 to 10 are the SET values; the update then binds 11.
                bindLog(stmt, log);
                // Parameter 11 is the WHERE id. The row is matched by the same id it is set to: a
                // log with id "a" updates the row whose id is "a".
                stmt.bindString(11, log.getId());
            }
        };
        deleteOld = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                // The subquery caps one call at `limit` rows. For example, timeBefore 1000 and
                // limit 50 deletes up to 50 rows with createTime below 1000. With no ORDER BY,
                // which rows go first isn't fixed.
                return "DELETE FROM log WHERE id IN (SELECT id FROM log WHERE createTime < ? limit ?)";
            }
        };
    }

    /**
     * Parameter order must match both column lists: the eight text fields go to 1 to 8, createTime
     * to 9, and uploaded to 10, stored as 1 or 0.
     */
    private static void bindLog(SupportSQLiteStatement stmt, TrackerLog log) {
        String[] texts = {log.getId(), log.getContent(), log.getModule(), log.getExtra1(), log.getExtra2(),
                log.getExtra3(), log.getExtra4(), log.getExtra5()};
        for (int i = 0; i < texts.length; i++) {
            // SQLite parameters are 1-based. A null field is bound as SQL NULL, not as a string.
            if (texts[i] == null) stmt.bindNull(i + 1);
            else stmt.bindString(i + 1, texts[i]);
        }
        stmt.bindLong(9, log.getCreateTime());
        stmt.bindLong(10, log.getUploaded() ? 1 : 0);
    }

    private List<TrackerLog> read(SupportSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        List<TrackerLog> logs = new ArrayList<>();
        try (Cursor cursor = DBUtil.query(db, query, false, null)) {
            // Columns are looked up by name. A column absent from the result gives -1, and its
            // field keeps the TrackerLog default, so custom queries that select fewer columns
            // still map.
            int[] index = new int[TrackerDB_Impl.COLUMNS.length];
            for (int i = 0; i < index.length; i++) index[i] = cursor.getColumnIndex(TrackerDB_Impl.COLUMNS[i]);
            while (cursor.moveToNext()) {
                TrackerLog log = new TrackerLog();
                if (index[0] >= 0) log.setId(cursor.getString(index[0]));
                if (index[1] >= 0) log.setContent(cursor.getString(index[1]));
                if (index[2] >= 0) log.setModule(cursor.getString(index[2]));
                if (index[3] >= 0) log.setExtra1(cursor.getString(index[3]));
                if (index[4] >= 0) log.setExtra2(cursor.getString(index[4]));
                if (index[5] >= 0) log.setExtra3(cursor.getString(index[5]));
                if (index[6] >= 0) log.setExtra4(cursor.getString(index[6]));
                if (index[7] >= 0) log.setExtra5(cursor.getString(index[7]));
                if (index[8] >= 0) log.setCreateTime(cursor.getLong(index[8]));
                // Any non-zero stored value reads as true, matching the 1 or 0 that bindLog
                // writes.
                if (index[9] >= 0) log.setUploaded(cursor.getInt(index[9]) != 0);
                logs.add(log);
            }
        } finally {
            // Only Room's pooled queries go back to the pool. A caller's SupportSQLiteQuery of
            // another type is left alone. Running this in finally returns the query even when
            // reading throws.
            if (query instanceof RoomSQLiteQuery) ((RoomSQLiteQuery) query).release();
        }
        return logs;
    }

    private static RoomSQLiteQuery limited(String sql, int limit) {
        // Declares one argument slot for the single `limit ?` placeholder in the SQL.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindLong(1, limit);
        return query;
    }

    @Override
    public List<TrackerLog> queryByCustomSQL(SupportSQLiteQuery sql) {
        // The caller's query runs unchanged; any columns it doesn't select stay at their defaults.
        return read(sql);
    }

    @Override
    public List<TrackerLog> queryLogs(int limit) {
        return read(limited("SELECT * FROM log limit ?", limit));
    }

    @Override
    public List<TrackerLog> queryUnUploadLogs(int limit) {
        return read(limited("SELECT * FROM log WHERE uploaded = false limit ?", limit));
    }

    @Override
    public List<TrackerLog> queryLogById(String id) {
        // LIKE treats `%` and `_` in the id as wildcards, so more than one row can come back. LIKE
        // is also case-insensitive for ASCII.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM log WHERE id LIKE ?", 1);
        query.bindString(1, id);
        return read(query);
    }

    @Override
    public void deleteOldLogs(long timeBefore, int limit) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = deleteOld.acquire();
        stmt.bindLong(1, timeBefore);
        stmt.bindLong(2, limit);
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Released after the transaction ends, whether or not the delete succeeded.
            deleteOld.release(stmt);
        }
    }

    @Override
    public int allLogsNum() {
        db.assertNotSuspendingTransaction();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM log", 0);
        try (Cursor cursor = DBUtil.query(db, query, false, null)) {
            // COUNT always yields one row. The 0 covers a cursor that somehow has none. Rows with
            // a NULL id aren't counted.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            query.release();
        }
    }

    @Override
    public void updateLogs(List<TrackerLog> logs) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Each log is updated in turn inside the one transaction. An exception from any row
            // skips setTransactionSuccessful, so endTransaction rolls back the earlier rows.
            update.handleMultiple(logs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertLog(List<TrackerLog> logs) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertion.insert(logs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
