/*
 * Holds the four views of one log row, looked up once at creation so DebugDBAdapter can fill them
 * on each bind without searching again.
 */
package com.yy.android.yytracker.debugpanel

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.yy.android.yytracker.R

internal class DebugDBViewHolder(view: View) : RecyclerView.ViewHolder(view){
    val tvIndex: TextView = view.findViewById(R.id.tvIndex)
    val itemRoot: ConstraintLayout = view.findViewById(R.id.itemRoot)
    val tvContent: TextView = view.findViewById(R.id.tvContent)
    val tvChannel: TextView = view.findViewById(R.id.tvChannel)
}
