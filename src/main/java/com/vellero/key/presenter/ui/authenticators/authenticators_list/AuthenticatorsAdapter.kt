/*
 * Builds one RecyclerView row per authenticator: each row inflates the item layout, and on bind
 * the view model shared at activity scope builds that authenticator's card, which is moved into
 * the row's container and then has its work started. updateContent can swap the activity and
 * lifecycle owner along with the list, so later binds build cards with the new ones.
 */
package com.vellero.key.presenter.ui.authenticators.authenticators_list

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.vellero.key.R
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.presenter.ui.authenticators.AuthenticatorsUIViewModel
import com.vellero.key.usecases.authenticators.authenticator_handler.IAuthenticatorHandler

/**
 * One row per authenticator: the card built by the type's UI handler is put into the row's
 * container. Items keep the order of the content list.
 */
class AuthenticatorsAdapter(
    private var activity: Activity,
    private var lifecycleOwner: LifecycleOwner,
    fragment: Fragment,
    private var content: MutableList<IAuthenticator>,
    private val callback: IAuthenticatorHandler.AuthenticatorsFragmentCallback
) : RecyclerView.Adapter<AuthenticatorsViewHolder>() {

    /**
     * Taken from the fragment's activity through activityViewModels, so the cards come from the
     * view model that activity holds, not from one owned by this adapter.
     */
    private val authenticatorsUIViewModel: AuthenticatorsUIViewModel by fragment.activityViewModels()

    /**
     * Only swaps the references and calls no notify method, so rows already bound keep their old
     * cards until they are bound again.
     */
    fun updateContent(activity: Activity, lifecycleOwner: LifecycleOwner, newContent: MutableList<IAuthenticator>) {
        this.activity = activity
        this.lifecycleOwner = lifecycleOwner
        content = newContent
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuthenticatorsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_authenticators_list_item, parent, false)
        return AuthenticatorsViewHolder(view)
    }

    override fun onBindViewHolder(holder: AuthenticatorsViewHolder, position: Int) {
        val authenticator = content[position]
        // Clears whatever a recycled row showed before. If no card is made for this authenticator,
        // the row stays empty.
        holder.container.removeAllViews()
        val card = authenticatorsUIViewModel.createCardView(activity, lifecycleOwner, authenticator, callback) ?: return
        // The card's view must have no parent before it is added here.
        (card.cardView.parent as? ViewGroup)?.removeView(card.cardView)
        // A view can have only one parent, so adding it while still attached elsewhere would throw
        // IllegalStateException.
        holder.container.addView(card.cardView)
        // Started only after the card sits in the row, with the same lifecycle owner that built
        // it.
        authenticatorsUIViewModel.startCardViewWork(lifecycleOwner, authenticator)
    }

    override fun getItemCount(): Int = content.size
}
