/*
 * A RecyclerView row holder that keeps the row's binding for the adapter's bind code.
 */
package com.yy.android.lib.context.view.recycler

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class SimpleBindingViewHolder<Binding : ViewDataBinding>(val binding: Binding) : RecyclerView.ViewHolder(binding.root)
