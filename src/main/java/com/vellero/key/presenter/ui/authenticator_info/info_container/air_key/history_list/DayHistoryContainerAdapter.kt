/*
 * Shows history grouped by day: each row holds a date and a nested vertical list built from that
 * day's entries by HistoryItemAdapter, and every nested list shares the one click listener.
 * Callers fill dayHistoryItems directly and must notify this adapter themselves. Item IDs and view
 * types both equal the position, so a holder is only reused for the same position.
 */
package com.vellero.key.presenter.ui.authenticator_info.info_container.air_key.history_list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vellero.key.R
import com.vellero.key.databinding.LayoutDayHistoryContainerBinding
import com.vellero.key.domain.adapter.history.DayHistoryContainerModel
import com.vellero.key.domain.adapter.history.HistoryItemModel
import com.vellero.key.presenter.ui.authenticator_info.info_container.air_key.history_list.field_list.HistoryItemAdapter

class DayHistoryContainerAdapter(private val viewOnClickListener: OnItemClickListener) : RecyclerView.Adapter<DayHistoryContainerViewHolder>() {
    val dayHistoryItems: MutableList<DayHistoryContainerModel> = ArrayList()

    private var binding: LayoutDayHistoryContainerBinding? = null
    /**
     * Set in onCreateViewHolder, which always runs before the first bind that needs it for the
     * layout manager.
     */
    private lateinit var context: Context

    init {
        setHasStableIds(true)
    }


    interface OnItemClickListener {
        fun onItemClick(item: HistoryItemModel?, id: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayHistoryContainerViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_day_history_container, parent, false)
        // растягиваем контейнер дня на всю ширину родителя
        val widthValue = parent.width

        val layoutParams = itemView.layoutParams
        layoutParams.width = widthValue
        itemView.layoutParams = layoutParams
        context = parent.context
        return DayHistoryContainerViewHolder(itemView)
    }

    override fun onBindViewHolder(holderDay: DayHistoryContainerViewHolder, position: Int) {
        val dayItem: DayHistoryContainerModel = dayHistoryItems[position]

        holderDay.dateTextView.text = dayItem?.date
        // A new nested adapter is built on each bind, so a rebind rebuilds the day's list from the
        // model.
        val rvHistoryItemAdapter = HistoryItemAdapter(viewOnClickListener)

        // вложенный адаптер с записями истории за день
        rvHistoryItemAdapter.historyItems.clear()
        // A null history list becomes an empty nested list.
        rvHistoryItemAdapter.historyItems.addAll(dayItem?.historyItems ?: listOf())
        holderDay.fieldListRecyclerView.setAdapter(rvHistoryItemAdapter)
        holderDay.fieldListRecyclerView.layoutManager = LinearLayoutManager(context)
        // Scroll gestures go to the outer list instead of each day's list.
        holderDay.fieldListRecyclerView.isNestedScrollingEnabled = false
        rvHistoryItemAdapter.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dayHistoryItems.size
    }

    override fun getItemId(position: Int): Long {
        // IDs follow position, so inserting a day before others changes the IDs of all days after
        // it.
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position gets its own view type, so holders are pooled per position.
        return position
    }
}
