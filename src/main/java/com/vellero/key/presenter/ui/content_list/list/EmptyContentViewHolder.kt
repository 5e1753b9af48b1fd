/*
 * Holds the two text views of an empty-content row. It routes taps on the whole row to the
 * adapter's listener.
 */
package com.vellero.key.presenter.ui.content_list.list

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vellero.key.R
import com.vellero.key.framework.utils.AppUtils.setSafeOnClickListener

class EmptyContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameTextView: TextView = itemView.findViewById(R.id.empty_content_item_text)!!
    val secondTextView: TextView = itemView.findViewById(R.id.empty_content_item_text_2)!!

    fun bind(
        item: EmptyContentItem?,
        listener: EmptyContentAdapter.OnItemActionListener,
        position: Int
    ) {
        // Each bind sets a new click action carrying that bind's item and position, so a reused
        // view reports its latest row.
        itemView.setSafeOnClickListener { listener.onItemClick(item, position) }
    }
}
