/*
 * Shows a possibly null list of ViewRequestField entries as rows of name and value text.
 * onCreateViewHolder inflates the row layout and wraps it in a BSInfoFieldViewHolder, and
 * onBindViewHolder writes the field at each position into that holder's two text views.
 */
package com.vellero.key.presenter.ui.request_bottom_sheet.list

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vellero.key.databinding.LayoutRequestFieldBinding
import com.vellero.key.domain.view_request.ViewRequestField

class BSInfoFieldAdapter(
    val fields: List<ViewRequestField>?
) : RecyclerView.Adapter<BSInfoFieldViewHolder>() {
    private lateinit var binding : LayoutRequestFieldBinding

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BSInfoFieldViewHolder {
        binding = LayoutRequestFieldBinding
            .inflate(LayoutInflater.from(parent.context))
        return BSInfoFieldViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BSInfoFieldViewHolder, position: Int) {
        // When fields is null, getItemCount returns 0, so this is not reached.
        val field: ViewRequestField? = fields?.get(position)

        holder.titleTextView.text = field?._name
        holder.valueTextView.text = field?._value
    }

    override fun getItemCount(): Int {
        return fields?.size ?: 0
    }

    /**
     * The id is the position, so ids stay stable only while the list order does not change.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives each row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
