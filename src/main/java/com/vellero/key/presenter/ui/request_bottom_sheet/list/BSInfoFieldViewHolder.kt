/*
 * Holds one row's title and value text views, taken from the binding once.
 */
package com.vellero.key.presenter.ui.request_bottom_sheet.list

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vellero.key.databinding.LayoutRequestFieldBinding

class BSInfoFieldViewHolder(
    binding: LayoutRequestFieldBinding
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * The adapter writes field names here and field values into valueTextView.
     */
    val titleTextView: TextView      = binding.requestBottomSheetFieldTitle
    val valueTextView: TextView      = binding.requestBottomSheetFieldValue
}
