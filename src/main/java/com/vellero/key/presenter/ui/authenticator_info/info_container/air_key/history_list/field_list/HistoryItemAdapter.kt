/*
 * Binds one day's history entries to rows of `layout_history_item`: the app name, an optional
 * sign-in location, a declined status and the time as HH:mm. `onCreateViewHolder` inflates the row
 * and keeps the parent's context, which `onBindViewHolder` then uses for string lookups.
 * `onBindViewHolder` fills the holder's views and hands the click listener to
 * `HistoryItemViewHolder.bind`.
 */
package com.vellero.key.presenter.ui.authenticator_info.info_container.air_key.history_list.field_list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vellero.key.R
import com.vellero.key.domain.adapter.history.HistoryItemModel
import com.vellero.key.presenter.ui.authenticator_info.info_container.air_key.history_list.DayHistoryContainerAdapter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

class HistoryItemAdapter(private val viewOnClickListener: DayHistoryContainerAdapter.OnItemClickListener) :
    RecyclerView.Adapter<HistoryItemViewHolder>() {

    init {
        // Stable ids come from `getItemId`, which is just the row position.
        setHasStableIds(true)
    }

    /**
     * Callers fill this list directly; entries may be null, and a null entry binds with most
     * fields left empty.
     */
    val historyItems = mutableListOf<HistoryItemModel?>()
    private lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_history_item, parent, false)
        // `onBindViewHolder` reads this context, so a holder must be created before any bind;
        // RecyclerView always does this in that order.
        context = parent.context
        return HistoryItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: HistoryItemViewHolder, position: Int) {
        val historyItem = historyItems[position]
        holder.serverNameTextView.text = historyItem?.appName

        // The location is found by matching each field's name against this localized label, so it
        // only matches in the same locale; if several fields match, the last one wins.
        val placeField = context.resources.getString(R.string.notification_sign_in_location)
        var location: String? = ""
        historyItem?.fields?.forEach {
            if (it.name == placeField) {
                location = it.value
            }
        }
        // Place views are hidden here but never made visible again; each position has its own view
        // type (see `getItemViewType`), so a holder is not handed to another position.
        if (location.isNullOrEmpty()) {
            holder.placeIconImageView.visibility = View.GONE
            holder.placeTextView.visibility = View.GONE
        } else {
            holder.placeTextView.text = location
        }

        // `isAccepted()` on a null item gives null, which is not false, so the declined text is
        // skipped.
        if (historyItem?.isAccepted() == false) {
            holder.statusTextView.text = context.resources.getString(R.string.request_declined_by_user_short)
        }

        // "HH:mm" is a 24-hour clock, e.g. 14:05, whatever the locale.
        val format: DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        historyItem?.date?.let { holder.timeTextView.text = format.format(it) }
        holder.bind(historyItem, viewOnClickListener, position)
    }

    override fun getItemCount(): Int = historyItems.size

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position gives every row its own view type, so holders are not recycled
        // between rows.
        return position
    }
}
