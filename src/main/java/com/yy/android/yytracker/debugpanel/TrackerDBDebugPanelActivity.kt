/*
 * Runs one SQL query against the tracker log database and lists the matching rows. The query
 * arrives as the "sql" intent extra and is shown at the top. It runs right away when it is not
 * empty, and the refresh button runs it again. Each run queries on the tracker's db scheduler and
 * hands the rows to DebugDBAdapter on the main thread.
 */
package com.yy.android.yytracker.debugpanel

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.db.SimpleSQLiteQuery

import com.yy.android.library.kit.util.rxjava.ValueObserver
import com.yy.android.yytracker.R
import com.yy.android.yytracker.io.TrackSchedulers
import com.yy.android.yytracker.io.produce.db.TrackerDB
import com.yy.android.yytracker.io.produce.db.TrackerLog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class TrackerDBDebugPanelActivity:AppCompatActivity() {

    /**
     * Set in onPostCreate; a refresh click before that runs an empty string.
     */
    private var sql = ""

    private var adapter: DebugDBAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tracker_activity_db_debug_panel)
        findViewById<TextView>(R.id.tvRefresh).setOnClickListener {
            loadLogsBySql(sql)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        adapter = DebugDBAdapter(this)
        findViewById<RecyclerView>(R.id.rvLogs).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvLogs).adapter = adapter
        sql = intent.getStringExtra("sql") ?: ""
        findViewById<TextView>(R.id.tvSql).text = sql
        if (!TextUtils.isEmpty(sql)) {
            loadLogsBySql(sql)
        }
    }

    private fun loadLogsBySql(sql: String){
        Observable.just(sql)
            .subscribeOn(TrackSchedulers.db())
            .observeOn(TrackSchedulers.db())
            .map {
                // A failing query and a null result both become an empty list, so a bad statement
                // shows an empty panel instead of ending the stream with an error.
                var list: List<TrackerLog>
                try {
                    list = TrackerDB.getInstance().logDao().queryByCustomSQL(SimpleSQLiteQuery(sql))?:emptyList()
                }catch (e : Exception){
                    list = emptyList()
                }
                 return@map list
            }.observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(object : ValueObserver<List<TrackerLog>>(){
                override fun onResult(result: List<TrackerLog>) {
                   adapter?.refreshData(result)
                }
            })
    }
}
