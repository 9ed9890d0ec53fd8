package com.vallenor.library.view.recyclerView

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A view holder that shows one item. */
open class BindableViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bindItem(item: T) {}
}
