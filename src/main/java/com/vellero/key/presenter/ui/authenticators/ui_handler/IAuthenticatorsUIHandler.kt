/*
 * Defines the contract for per-type card handlers: screen lifecycle hooks, card creation with
 * click callbacks, and control over whether an existing card's OTP is shown.
 */
package com.vellero.key.presenter.ui.authenticators.ui_handler

import android.app.Activity

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.presenter.custom_view.authenticator_card_view.AuthenticatorCardView
import com.vellero.key.usecases.authenticators.authenticator_handler.IAuthenticatorHandler

interface IAuthenticatorsUIHandler {
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()

    fun createCardView(
        activity: Activity,
        viewLifecycleOwner: LifecycleOwner,
        authenticator: IAuthenticator,
        callbackAuthenticators: IAuthenticatorHandler.AuthenticatorsFragmentCallback
    ): AuthenticatorCardView

    /**
     * Reveals the card's OTP again; whether the observer is used depends on the implementation.
     */
    fun restartOtpHideout(
        authenticator: IAuthenticator,
        viewLifecycleOwner: LifecycleOwner,
        observer: Observer<Boolean>
    )

    /**
     * Starts a created card's work, and the implementation chooses the OTP's visibility.
     */
    fun startCardViewWork(authenticator: IAuthenticator)
    /**
     * Remembers an id for later reveal; implementations may ignore it.
     */
    fun saveAuthenticator(id: String?)
}
