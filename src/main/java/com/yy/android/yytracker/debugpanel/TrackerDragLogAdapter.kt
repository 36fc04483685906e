/*
 * Keeps a newest-first list of plain log strings for the floating log window, one row per string.
 */
package com.yy.android.yytracker.debugpanel

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yy.android.yytracker.R

class TrackerDragLogAdapter(
    private val context: Context,
    val recyclerView: RecyclerView
) :
    RecyclerView.Adapter<TrackerDragLogViewHolder>() {

    private val data = mutableListOf<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackerDragLogViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.tracker_item_drag_log, parent, false)
        return TrackerDragLogViewHolder(view)
    }

    override fun onBindViewHolder(holder: TrackerDragLogViewHolder, position: Int) {
        holder.tvLog.text = data[position]
    }

    override fun getItemCount() = data.size


    /**
     * Inserting at 0 and notifying only that slot keeps the newest line on top; scrolling to 0
     * keeps it in view.
     */
    fun addLog(log: String) {
        data.add(0, log)
        recyclerView.scrollToPosition(0)
        notifyItemInserted(0)
    }

    /**
     * Rebinds the whole list, since every slot goes away.
     */
    fun clear(){
        data.clear()
        notifyDataSetChanged()
    }

}
