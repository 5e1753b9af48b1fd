/*
 * Builds and drives AirKey authenticator cards, deciding each time a card starts whether its OTP
 * is shown or hidden. Two pieces of state link the calls. lockingAuthenticators marks ids whose
 * OTP is currently revealed. unlockAuthenticatorId holds an id passed to saveAuthenticator, to be
 * revealed on that card's next startCardViewWork. The hideout LiveData observed in createCardView
 * clears an id's mark once it reports not showing, and onStop wipes both.
 */
package com.vellero.key.presenter.ui.authenticators.ui_handler

import android.app.Activity

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorModel
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.custom_view.authenticator_card_view.AirKeyAuthenticatorCardView
import com.vellero.key.presenter.custom_view.authenticator_card_view.AuthenticatorCardView
import com.vellero.key.presenter.custom_view.authenticator_card_view.ICardOtpSupported
import com.vellero.key.presenter.custom_view.button.SafeClickListener
import com.vellero.key.usecases.authenticators.authenticator_handler.IAuthenticatorHandler

class AKAuthenticatorsUIHandler : IAuthenticatorsUIHandler {
    private val TAG = "AKAuthenticatorsUIHandler"

    /**
     * Maps an id to its revealed state: true keeps the OTP shown on the next startCardViewWork,
     * while false or missing hides it. A null id is a valid key.
     */
    private val lockingAuthenticators: MutableMap<String?, Boolean> = mutableMapOf()
    /**
     * Holds a one-shot id that startCardViewWork matches once and then moves into
     * lockingAuthenticators.
     */
    private var unlockAuthenticatorId: String? = null

    override fun onStart() {
        Logger.i("$TAG: onStart")
    }

    override fun onResume() = Unit

    override fun onPause() = Unit

    override fun onStop() {
        // With both cleared, the next startCardViewWork hides each card unless an id is saved or
        // marked again.
        lockingAuthenticators.clear()
        unlockAuthenticatorId = null
    }

    override fun restartOtpHideout(
        authenticator: IAuthenticator,
        viewLifecycleOwner: LifecycleOwner,
        observer: Observer<Boolean>
    ) {
        Logger.i("$TAG: restartOtpHideout. id = ${authenticator.id}")

        // Throws ClassCastException unless the view is an AirKey card. The model cast below
        // likewise requires an AirKeyAuthenticatorModel.
        val authenticatorCard = authenticator.view as AirKeyAuthenticatorCardView
        // Marking the id keeps the OTP visible if startCardViewWork runs again before the hideout
        // reports hidden.
        lockingAuthenticators[authenticator.id] = true

        authenticatorCard.showOtp()
        (authenticator as AirKeyAuthenticatorModel).otp?.totpGeneration?.hideoutShowingState?.observe(viewLifecycleOwner, observer)
    }

    /**
     * Only startCardViewWork acts on this id, and a later call overwrites an earlier one that was
     * never consumed.
     */
    override fun saveAuthenticator(id: String?) {
        unlockAuthenticatorId = id
    }

    /**
     * A null view is skipped, but a non-null view that is not ICardOtpSupported throws on the
     * cast.
     */
    private fun showOtp(airKeyAuthenticatorModel: AirKeyAuthenticatorModel) {
        (airKeyAuthenticatorModel.view as ICardOtpSupported?)?.showOtp()
    }

    private fun hideOtp(airKeyAuthenticatorModel: AirKeyAuthenticatorModel) {
        (airKeyAuthenticatorModel.view as ICardOtpSupported?)?.hideOtp()
    }

    private fun restartOtp(airKeyAuthenticatorModel: AirKeyAuthenticatorModel) {
        val authenticatorCard = airKeyAuthenticatorModel.view as AirKeyAuthenticatorCardView
        authenticatorCard.startOtp()
    }

    override fun createCardView(
        activity: Activity,
        viewLifecycleOwner: LifecycleOwner,
        authenticator: IAuthenticator,
        callbackAuthenticators: IAuthenticatorHandler.AuthenticatorsFragmentCallback
    ): AuthenticatorCardView {
        // Smart-casts the model for the rest of the method; any other authenticator type throws
        // ClassCastException here.
        authenticator as AirKeyAuthenticatorModel

        val authenticatorCard = AirKeyAuthenticatorCardView(activity, authenticator, viewLifecycleOwner)
        authenticatorCard.setOnTitleClickListener(SafeClickListener {
            // Navigation failures are logged rather than rethrown, so a tap never crashes the
            // list.
            try {
                callbackAuthenticators.onNavigateFromListToInfo(authenticator.id, authenticator.authenticatorType)
            } catch (e: Exception) {
                Logger.e(e)
            }
        })
        // Cards without an OTP get no body click and no hideout observer.
        if (authenticator.otp != null) {
            authenticatorCard.setOnBodyClickListener(SafeClickListener {
                authenticator.otp?.totpGeneration?.let {
                    // Only a hidden OTP triggers onUnlock; tapping one already shown does nothing.
                    if (!it.isShowing) {
                        callbackAuthenticators.onUnlock(authenticator)
                    }
                }
            })
            authenticator.otp?.totpGeneration?.hideoutShowingState?.observe(viewLifecycleOwner) { isShowing ->
                Logger.i("$TAG: id = ${authenticator.id}, hideoutShowingState = $isShowing")
                // Only the hidden transition clears the mark; a true value changes nothing, so the
                // map is set true only by restartOtpHideout or startCardViewWork.
                if (!isShowing) {
                    lockingAuthenticators[authenticator.id] =
                        false
                }
            }
        }

        return authenticatorCard
    }

    override fun startCardViewWork(authenticator: IAuthenticator) {
        Logger.i("$TAG: startCardViewWork. id = ${authenticator.id}")

        // Other model types are silently skipped, unlike the casting methods above.
        if (authenticator !is AirKeyAuthenticatorModel) return

        if (authenticator.otp != null) {
            // The generator restarts before visibility is chosen, even when the card ends up
            // hidden.
            restartOtp(authenticator)

            // Computed only for the log; the when below repeats the same checks.
            val isShowing = (lockingAuthenticators[authenticator.id] == true || authenticator.id == unlockAuthenticatorId)
            Logger.i("$TAG: isShowing = $isShowing")

            // Example: with id A saved and unmarked, the second branch shows A and marks it, so a
            // later start of A takes the first branch until its hideout reports hidden.
            when {
                lockingAuthenticators[authenticator.id] == true -> {
                    showOtp(authenticator)
                }
                authenticator.id == unlockAuthenticatorId -> {
                    unlockAuthenticatorId = null
                    lockingAuthenticators[authenticator.id] = true
                    showOtp(authenticator)
                }
                else -> {
                    hideOtp(authenticator)
                }
            }
        }
    }
}
