/*
 * ViewHolder for one row of the floating debug log list, holding that row's log TextView.
 */
package com.yy.android.yytracker.debugpanel

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yy.android.yytracker.R

class TrackerDragLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvLog: TextView = itemView.findViewById(R.id.tvLog)
}
