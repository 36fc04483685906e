/*
 * Builds SELECT statements over the log table from filter arguments. It hands the chosen
 * statement, as the "sql" extra, to TrackerDBDebugPanelActivity, and it can also show or hide the
 * floating log window. Every method returns the same instance, so calls chain, e.g.
 * querySqlById(id).openSqlResult().
 */
package com.yy.android.yytracker.debugpanel

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

/**
 * Builder that picks a query over the log table and opens it in TrackerDBDebugPanelActivity. Each
 * querySql call replaces the previous one, so only the last call before openSqlResult counts.
 */
class TrackerDebugPanel(private val activity: Activity){

    /**
     * Stays empty if no setter runs; the opened screen then loads nothing on start.
     */
    private var _querySql = ""

    // Doubles single quotes so a value stays inside its SQL string literal
    private fun escape(value: String?) = value?.replace("'", "''")

    /**
     * Stored as given, with no escaping, so the caller writes the whole statement.
     */
    fun querySqlCustom(sql: String): TrackerDebugPanel{
        this._querySql = sql
        return this
    }

    /**
     * Newest first, at most limit rows. A null or empty module drops the module filter, so the
     * defaults give "select * from log order by createTime desc limit 100".
     */
    fun querySqlLatestLogs(limit:Int = 100, module: String? = null) :TrackerDebugPanel{
        this._querySql = if (TextUtils.isEmpty(module)) "select * from log order by createTime desc limit $limit"
        else "select * from log where module = '${escape(module)}' order by createTime desc limit $limit"
        return this
    }

    /**
     * Same as querySqlLatestLogs, but only rows with uploaded = 0.
     */
    fun querySqlLatestUnUploadLogs(limit:Int = 100, module: String? = null) :TrackerDebugPanel{
        this._querySql = if (TextUtils.isEmpty(module)) "select * from log where uploaded = 0 order by createTime desc limit $limit"
        else "select * from log where uploaded = 0 and module = '${escape(module)}' order by createTime desc limit $limit"
        return this
    }

    /**
     * Matches one id, with no ordering or limit.
     */
    fun querySqlById(id:String):TrackerDebugPanel{
        this._querySql = "select * from log where id = '${escape(id)}'"
        return this
    }

    /**
     * Newest first. For example, ("it's", 10, "pay") gives select * from log where extra1 =
     * 'it''s' and module = 'pay' order by createTime desc limit 10. An empty module drops the
     * module filter.
     */
    fun querySqlByExtra1(extra1: String, limit: Int = 100, module: String? = null):TrackerDebugPanel{
        this._querySql = if (TextUtils.isEmpty(module)) "select * from log where extra1 = '${escape(extra1)}' order by createTime desc limit $limit"
        else "select * from log where extra1 = '${escape(extra1)}' and module = '${escape(module)}' order by createTime desc limit $limit"
        return this
    }

    /**
     * Same shape as querySqlByExtra1, filtering on extra2.
     */
    fun querySqlByExtra2(extra2: String, limit: Int = 100, module: String? = null):TrackerDebugPanel{
        this._querySql = if (TextUtils.isEmpty(module)) "select * from log where extra2 = '${escape(extra2)}' order by createTime desc limit $limit"
        else "select * from log where extra2 = '${escape(extra2)}' and module = '${escape(module)}' order by createTime desc limit $limit"
        return this
    }
    /**
     * Same shape as querySqlByExtra1, filtering on extra3.
     */
    fun querySqlByExtra3(extra3: String, limit: Int = 100, module: String? = null):TrackerDebugPanel{
        this._querySql = if (TextUtils.isEmpty(module)) "select * from log where extra3 = '${escape(extra3)}' order by createTime desc limit $limit"
        else "select * from log where extra3 = '${escape(extra3)}' and module = '${escape(module)}' order by createTime desc limit $limit"
        return this
    }
    /**
     * Same shape as querySqlByExtra1, filtering on extra4.
     */
    fun querySqlByExtra4(extra4: String, limit: Int = 100, module: String? = null):TrackerDebugPanel{
        this._querySql = if (TextUtils.isEmpty(module)) "select * from log where extra4 = '${escape(extra4)}' order by createTime desc limit $limit"
        else "select * from log where extra4 = '${escape(extra4)}' and module = '${escape(module)}' order by createTime desc limit $limit"
        return this
    }
    /**
     * Same shape as querySqlByExtra1, filtering on extra5.
     */
    fun querySqlByExtra5(extra5: String, limit: Int = 100, module: String? = null):TrackerDebugPanel{
        this._querySql = if (TextUtils.isEmpty(module)) "select * from log where extra5 = '${escape(extra5)}' order by createTime desc limit $limit"
        else "select * from log where extra5 = '${escape(extra5)}' and module = '${escape(module)}' order by createTime desc limit $limit"
        return this
    }

    /**
     * Sends only the last stored query; the builder can be reused for another open.
     */
    fun openSqlResult() : TrackerDebugPanel {
        val intent = Intent(activity, TrackerDBDebugPanelActivity::class.java)
        intent.putExtra("sql", _querySql)
        activity.startActivity(intent)
        return this
    }
    /**
     * Passes this activity to the shared floating log window.
     */
    fun showLogWindow(): TrackerDebugPanel {
        TrackerFloatingLogWindow.getInstance().showWindowView(activity)
        return this
    }
    /**
     * Dismisses the shared floating log window; the activity plays no part here.
     */
    fun closeLogWindow(): TrackerDebugPanel {
        TrackerFloatingLogWindow.getInstance().dismissWindowView()
        return this
    }
}
