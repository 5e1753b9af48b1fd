/*
 * Base Android view for one authenticator card: every constructor stores the authenticator and
 * lifecycle owner, then calls the createView hook, which subclasses override to assign cardView,
 * bodyView and titleView. The click-listener setters then attach to those views, and equality
 * follows the authenticator's id.
 */
package com.vellero.key.presenter.custom_view.authenticator_card_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.presenter.custom_view.button.SafeClickListener
import com.vellero.key.usecases.authenticators.AuthenticatorUseCase

open class AuthenticatorCardView : View {
    var authenticator: IAuthenticator
        protected set
    protected var viewLifecycleOwner: LifecycleOwner

    open lateinit var cardView: View
    protected lateinit var bodyView: View
    protected lateinit var titleView: View

    protected lateinit var authenticatorUseCase: AuthenticatorUseCase

    /**
     * The context is force-unwrapped, so a null context throws before any field is assigned.
     */
    constructor(context: Context?, authenticator: IAuthenticator, viewLifecycleOwner: LifecycleOwner) : super(context!!) {
        this.authenticator = authenticator
        this.viewLifecycleOwner = viewLifecycleOwner

        createView()
    }

    constructor(context: Context?, attrs: AttributeSet?, authenticator: IAuthenticator, viewLifecycleOwner: LifecycleOwner) : super(context!!, attrs) {
        this.authenticator = authenticator
        this.viewLifecycleOwner = viewLifecycleOwner

        createView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int, authenticator: IAuthenticator, viewLifecycleOwner: LifecycleOwner)
            : super(context!!, attrs, defStyle) {
        this.authenticator = authenticator
        this.viewLifecycleOwner = viewLifecycleOwner

        createView()
    }

    /**
     * Does nothing here; if it leaves bodyView or titleView unset, the listener setters throw on
     * first access.
     */
    open fun createView() {

    }

    open fun setOnTitleClickListener(listener: SafeClickListener?) {
        titleView.setOnClickListener(listener)
    }

    fun setOnBodyClickListener(listener: SafeClickListener){
        bodyView.setOnClickListener(listener)
    }

    override fun equals(other: Any?): Boolean {
        // A null or non-card argument yields null on the right, so the result is false unless this
        // authenticator's id is itself null.
        return this.authenticator.id == (other as? AuthenticatorCardView)?.authenticator?.id
    }

}
