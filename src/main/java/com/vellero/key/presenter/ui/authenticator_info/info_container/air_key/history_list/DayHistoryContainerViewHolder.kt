/*
 * Holds the day's date label and nested history list; the !! fails at creation if the inflated
 * layout lacks either view.
 */
package com.vellero.key.presenter.ui.authenticator_info.info_container.air_key.history_list

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vellero.key.R

class DayHistoryContainerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val dateTextView: TextView = itemView.findViewById(R.id.layout_history_item_text_date)!!
    val fieldListRecyclerView: RecyclerView = itemView.findViewById(R.id.layout_history_item_layout_fields)!!
}
