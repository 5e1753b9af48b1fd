/*
 * Wraps a RecyclerView and a text message in a ConstraintLayout, and shows the message only when
 * the latest authenticator set is empty. The layout is inflated once in init, and the message
 * comes from the empty_view_text attribute. Callers attach an AuthenticatorsAdapter and a layout
 * manager first, then push data through updateContent, which toggles the message and hands the
 * adapter a list copy of the set.
 */
package com.vellero.key.presenter.custom_view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.vellero.key.R
import com.vellero.key.databinding.LayoutEmptyRecycleViewBinding
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.ui.authenticators.authenticators_list.AuthenticatorsAdapter

class EmptyRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr){

    private val binding: LayoutEmptyRecycleViewBinding
    private val emptyTextView: TextView
    private var adapter: AuthenticatorsAdapter? = null
    /**
     * The setter writes straight to emptyTextView, so it must not run before that view is bound in
     * init.
     */
    var emptyText : String = ""
        set(value) {
            field = value
            emptyTextView.text = value
        }

    init {
        binding = LayoutEmptyRecycleViewBinding.inflate(LayoutInflater.from(context), this, true)
        emptyTextView = binding.fragmentCertificatesEmptyText

        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.EmptyRecyclerView, 0, 0
        )

        try {
            // Falls back to the literal default when the attribute is absent, and recycle sits in
            // finally so the TypedArray is returned even if reading throws.
            emptyText = typedArray.getString(R.styleable.EmptyRecyclerView_empty_view_text) ?: "Nothing to show"
        } finally {
            typedArray.recycle()
        }
    }

    fun getRecyclerView() : RecyclerView {
        return binding.customRecyclerView
    }

    fun setAdapter(adapter: AuthenticatorsAdapter?) {
        this.adapter = adapter
        getRecyclerView().adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    fun setLayoutManager(layout: RecyclerView.LayoutManager?) {
        getRecyclerView().layoutManager = layout
    }

    /**
     * The empty message is toggled first, then the adapter gets the set as a new mutable list.
     * With no adapter set, only the message changes, and the RecyclerView itself is never hidden.
     */
    fun updateContent(activity: Activity, lifecycleOwner: LifecycleOwner, newContent: Set<IAuthenticator>) {
        Logger.i("new content size = ${newContent.size}")

        checkIfEmpty(newContent)

        adapter?.updateContent(activity, lifecycleOwner, newContent.toMutableList())

        adapter?.notifyDataSetChanged()
    }

    private fun checkIfEmpty(newContent: Set<IAuthenticator>) {
        if (!newContent.isEmpty()) {
            hideEmptyView()
        } else {
            showEmptyView()
        }
    }

    private fun showEmptyView(msg: String? = null) {
        emptyText = msg ?: emptyText
        emptyTextView.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        emptyTextView.visibility = View.GONE
    }
}
