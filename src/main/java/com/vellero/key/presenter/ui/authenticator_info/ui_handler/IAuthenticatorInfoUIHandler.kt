/*
 * Defines the per-authenticator-type UI strategy for the authenticator info screen: how its
 * fragment and card view are made, and how the OTP hideout reacts to start, stop and unlock.
 * Implementations may keep state between `onStart` and the restart call that follows it.
 */
package com.vellero.key.presenter.ui.authenticator_info.ui_handler

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.presenter.custom_view.authenticator_card_view.AuthenticatorCardView
import com.vellero.key.usecases.authenticators.authenticator_handler.IAuthenticatorHandler

interface IAuthenticatorInfoUIHandler {
    /**
     * May return null when there is no fragment for the authenticator, including a null
     * authenticator.
     */
    fun getFragment(
        lifecycleOwner: LifecycleOwner, authenticator: IAuthenticator?,
        callback: IAuthenticatorHandler.AuthenticatorInfoFragmentCallback
    ): Fragment?

    fun createCardView(
        activity: Activity,
        lifecycleOwner: LifecycleOwner, authenticator: IAuthenticator,
        callback: IAuthenticatorHandler.AuthenticatorInfoFragmentCallback
    ): AuthenticatorCardView

    /**
     * Calls tied to the screen lifecycle and expected to come in start/stop pairs.
     */
    fun onStart(authenticator: IAuthenticator)
    fun onStop(authenticator: IAuthenticator)
    /**
     * Restarts the OTP hideout and makes the observer follow its showing state.
     */
    fun restartOtpHideoutWithObserve(
        authenticator: IAuthenticator,
        viewLifecycleOwner: LifecycleOwner,
        observer: Observer<Boolean>
    )

    /**
     * Shows the OTP at once and makes the observer follow its showing state.
     */
    fun showOtpHideoutWithObserve(
        authenticator: IAuthenticator,
        viewLifecycleOwner: LifecycleOwner,
        observer: Observer<Boolean>
    )

    /**
     * Hides the OTP on the authenticator's card.
     */
    fun hideOtp(authenticator: IAuthenticator)
}
