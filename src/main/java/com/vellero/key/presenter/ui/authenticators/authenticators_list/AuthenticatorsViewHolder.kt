/*
 * Holds one row of the authenticators RecyclerView and keeps a reference to its container layout.
 */
package com.vellero.key.presenter.ui.authenticators.authenticators_list

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.vellero.key.R

class AuthenticatorsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The !! throws at construction if the row layout lacks this id.
     */
    val container: LinearLayout =
        itemView.findViewById(R.id.layout_authenticators_list_item_container)!!
}
