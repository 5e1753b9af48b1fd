/*
 * Shows a RecyclerView list of rows, each with a main text and an optional second text. Items live
 * in the public content list, which the caller fills. For each row, binding sets the texts, then
 * lets the listener customize the row, then hands the row's clicks to the listener. Item ids and
 * view types both equal the row position.
 */
package com.vellero.key.presenter.ui.content_list.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vellero.key.R

class EmptyContentAdapter(private val viewOnClickListener: OnItemActionListener) :
    RecyclerView.Adapter<EmptyContentViewHolder>() {
    interface OnItemActionListener {
        fun onItemClick(item: EmptyContentItem?, id: Int)
        fun customizeItemView(contentItem: Any, holder: EmptyContentViewHolder)
    }

    /**
     * Rows may be null; a null row is still counted and bound, with a null main text and a hidden
     * second text.
     */
    val content: MutableList<EmptyContentItem?> = mutableListOf()
    init {
        // Stable ids come from getItemId, which returns the position, so an id follows the slot
        // rather than the item.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return content.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyContentViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_empty_content_item, parent, false)
        return EmptyContentViewHolder(view)
    }

    override fun onBindViewHolder(holder: EmptyContentViewHolder, position: Int) {
        val item = content[position]
        holder.nameTextView.text = item?.itemValueFirst

        if(item?.itemValueSecond == null){
            holder.secondTextView.visibility = View.GONE
        }else{
            holder.secondTextView.visibility = View.VISIBLE
            holder.secondTextView.text = item.itemValueSecond
        }
        // Customization runs only for non-null rows and comes after the default text and
        // visibility are set, so the listener can override them.
        item?.let { viewOnClickListener.customizeItemView(it.item, holder) }

        holder.bind(item, viewOnClickListener, position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so a holder is only recycled into the same position; for
     * example, row 3's holder never goes to row 4.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
