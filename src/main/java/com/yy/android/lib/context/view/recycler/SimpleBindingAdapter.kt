/*
 * Holds its own copy of the rows and inflates each row by data binding into a
 * SimpleBindingViewHolder; subclasses supply the layout id and onBindViewHolder.
 */
package com.yy.android.lib.context.view.recycler

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose rows are the data-binding layout itemLayoutId().
 */
abstract class SimpleBindingAdapter<Data, Binding : ViewDataBinding>(val activity: Activity) :
    RecyclerView.Adapter<SimpleBindingViewHolder<Binding>>() {

    private val data = ArrayList<Data>()

    abstract fun itemLayoutId(): Int

    fun setData(list: List<Data>?) {
        data.clear()
        // A null list empties the adapter, and because the rows are copied, later changes to the
        // caller's list do not show.
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun getItemData(position: Int): Data? = data.getOrNull(position)

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleBindingViewHolder<Binding> {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val binding: Binding = DataBindingUtil.inflate(LayoutInflater.from(activity), itemLayoutId(), parent, false)
        return SimpleBindingViewHolder(binding)
    }
}
