/*
 * Handles TOTP authenticator cards without keeping state. Each start or hideout restart both
 * restarts and shows the OTP, so this class never hides it. Card creation sends title taps to the
 * settings screen, while the lifecycle hooks and saveAuthenticator do nothing.
 */
package com.vellero.key.presenter.ui.authenticators.ui_handler

import android.app.Activity

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.vellero.key.domain.ContentType
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.domain.authenticators.totp.TotpAuthentificatorModel
import com.vellero.key.presenter.custom_view.authenticator_card_view.AuthenticatorCardView
import com.vellero.key.presenter.custom_view.authenticator_card_view.TotpAuthenticatorCardView
import com.vellero.key.presenter.custom_view.button.SafeClickListener
import com.vellero.key.usecases.authenticators.authenticator_handler.IAuthenticatorHandler

class TotpAuthenticatorUIHandler : IAuthenticatorsUIHandler {
    override fun onStart() = Unit

    override fun onResume() = Unit

    override fun onPause() = Unit

    override fun onStop() = Unit

    /**
     * The observer and lifecycle owner go unused; the card is simply restarted and shown.
     */
    override fun restartOtpHideout(
        authenticator: IAuthenticator,
        viewLifecycleOwner: LifecycleOwner,
        observer: Observer<Boolean>
    ) {
        showOtp(authenticator)
    }

    /**
     * The safe cast skips authenticators whose view is missing or is not a TOTP card, where the
     * AirKey handler would throw.
     */
    private fun showOtp(authenticator: IAuthenticator) {
        (authenticator.view as? TotpAuthenticatorCardView)?.run {
            startOtp()
            showOtp()
        }
    }

    override fun startCardViewWork(authenticator: IAuthenticator) {
        showOtp(authenticator)
    }

    override fun createCardView(
        activity: Activity,
        viewLifecycleOwner: LifecycleOwner,
        authenticator: IAuthenticator,
        callbackAuthenticators: IAuthenticatorHandler.AuthenticatorsFragmentCallback
    ): AuthenticatorCardView {
        // Non-TOTP models throw ClassCastException; the cast also smart-casts the model for the
        // lines below.
        authenticator as TotpAuthentificatorModel
        val authenticatorCard = TotpAuthenticatorCardView(activity, authenticator, viewLifecycleOwner)
        // Unlike the AirKey handler, exceptions from this navigation are not caught.
        authenticatorCard.setOnTitleClickListener(SafeClickListener {
            callbackAuthenticators.onNavigateFromListToSettings(
                authenticator.id,
                authenticator.authenticatorType,
                ContentType.TOTP
            )
        })
        return authenticatorCard
    }

    /**
     * TOTP cards are always shown, so no id needs to be remembered.
     */
    override fun saveAuthenticator(id: String?) = Unit
}
