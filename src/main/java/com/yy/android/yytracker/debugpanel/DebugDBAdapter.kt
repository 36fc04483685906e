/*
 * Renders stored tracker log rows as a striped, numbered list. refreshData replaces the adapter's
 * own copy of the rows and rebinds everything. onBindViewHolder turns each row into a module label
 * plus a multi-line text block, in views inflated with the activity passed in.
 */
package com.yy.android.yytracker.debugpanel

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yy.android.yytracker.R
import com.yy.android.yytracker.io.produce.db.TrackerLog

import java.text.SimpleDateFormat

internal class DebugDBAdapter(private val activity: Activity) :
    RecyclerView.Adapter<DebugDBViewHolder>() {

    private val data = arrayListOf<TrackerLog>()

    /**
     * Used for createTime on every bind; the pattern carries no year.
     */
    private val sdf = SimpleDateFormat("MM-dd HH:mm:ss")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DebugDBViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.tracker_item_debug_db, parent, false)
        return DebugDBViewHolder(view)
    }

    override fun onBindViewHolder(holder: DebugDBViewHolder, position: Int) {

        // Even positions get the darker shade, so neighbouring rows alternate.
        holder.itemRoot.setBackgroundColor(if (position % 2 == 0) Color.parseColor("#121212") else Color.parseColor("#232323"))
        // Numbering is 1-based: position 0 shows "1.".
        holder.tvIndex.text = "${position + 1}."
        val trackerLog = data[position]
        holder.tvChannel.text = trackerLog.module
        // Puts the id first, then each non-empty extra and the content on their own lines, then
        // the time and upload flag. For example, id "a", extra1 "x" and an empty content give the
        // lines a, x, an empty line, then create time. The empty line appears because the last
        // extra already ends in a newline.
        val content = StringBuilder(trackerLog.id).append("\n").apply {
            if (!TextUtils.isEmpty(trackerLog.extra1)) {
                append(trackerLog.extra1).append("\n")
            }
            if (!TextUtils.isEmpty(trackerLog.extra2)) {
                append(trackerLog.extra2).append("\n")
            }
            if (!TextUtils.isEmpty(trackerLog.extra3)) {
                append(trackerLog.extra3).append("\n")
            }
            if (!TextUtils.isEmpty(trackerLog.extra4)) {
                append(trackerLog.extra4).append("\n")
            }
            if (!TextUtils.isEmpty(trackerLog.extra5)) {
                append(trackerLog.extra5).append("\n")
            }
            if (!TextUtils.isEmpty(trackerLog.content)) {
                append(trackerLog.content)
            }

        }
            .append("\ncreate time: " + sdf.format(trackerLog.createTime))
            .append("\nuploaded: " + trackerLog.uploaded)
        holder.tvContent.text = content.toString()
    }

    override fun getItemCount() = data.size

    /**
     * A null list just empties the panel; rows go into the adapter's own list, so later changes to
     * the caller's list do not show until the next refresh.
     */
    fun refreshData(data: List<TrackerLog>?) {
        this.data.clear()
        data?.let {
            this.data.addAll(it)
        }
        notifyDataSetChanged()
    }

}
