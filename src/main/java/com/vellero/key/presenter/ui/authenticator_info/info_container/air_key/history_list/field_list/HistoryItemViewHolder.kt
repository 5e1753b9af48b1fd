/*
 * Holds the views of one history row and wires row taps to the day-list click listener.
 * `HistoryItemAdapter` writes into the public view fields and then calls `bind`.
 */
package com.vellero.key.presenter.ui.authenticator_info.info_container.air_key.history_list.field_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vellero.key.R
import com.vellero.key.domain.adapter.history.HistoryItemModel
import com.vellero.key.framework.utils.AppUtils.setSafeOnClickListener
import com.vellero.key.presenter.ui.authenticator_info.info_container.air_key.history_list.DayHistoryContainerAdapter

class HistoryItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The `!!` throws while the holder is being built if the layout lacks this id.
     */
    val serverNameTextView: TextView = itemView.findViewById(R.id.layout_history_item_text_server_name)!!
    val placeTextView: TextView = itemView.findViewById(R.id.layout_history_item_text_place)!!
    val placeIconImageView: ImageView = itemView.findViewById(R.id.layout_history_item_icon_place)!!
    val timeTextView: TextView = itemView.findViewById(R.id.layout_history_item_text_time)!!
    val statusTextView: TextView = itemView.findViewById(R.id.layout_history_item_text_status)!!

    /**
     * The listener gets the item, which may be null, and the position as they were at bind time.
     */
    fun bind(item: HistoryItemModel?, listener: DayHistoryContainerAdapter.OnItemClickListener, position: Int) {
        itemView.setSafeOnClickListener {
            listener.onItemClick(item, position)
        }
    }
}
