/*
 * Provides the UI behaviour for AirKey authenticators: the history fragment, the card view, and
 * the showing, hiding and restarting of the card's OTP hideout. Each OTP action casts
 * `authenticator.view` to `AirKeyAuthenticatorCardView` and calls `startOtp` before showing or
 * hiding it. Other state is shared through the OTP's `hideoutShowingState` LiveData.
 * `createCardView` observes it to restart the hideout, and `onStop` posts false to it. The
 * `isStart` flag is set by `onStart`, so a `restartOtpHideoutWithObserve` call that comes right
 * after `onStart` does not restart a second time.
 */
package com.vellero.key.presenter.ui.authenticator_info.ui_handler

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorModel
import com.vellero.key.domain.authenticators.support.otp.IAKOtpSupporting
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.custom_view.authenticator_card_view.AirKeyAuthenticatorCardView
import com.vellero.key.presenter.custom_view.authenticator_card_view.AuthenticatorCardView
import com.vellero.key.presenter.custom_view.button.SafeClickListener
import com.vellero.key.presenter.ui.authenticator_info.info_container.air_key.AuthenticatorInfoHistoryFragment
import com.vellero.key.usecases.authenticators.authenticator_handler.IAuthenticatorHandler

class AKAuthenticatorInfoUIHandler : IAuthenticatorInfoUIHandler {

    /**
     * Set true by `onStart` and cleared by `restartOtpHideoutWithObserve` and `onStop`.
     */
    private var isStart = false

    override fun getFragment(
        lifecycleOwner: LifecycleOwner, authenticator: IAuthenticator?,
        callback: IAuthenticatorHandler.AuthenticatorInfoFragmentCallback
    ): Fragment? {
        return if (authenticator != null) {
            // The fragment gets only the id and the type name, not the authenticator object.
            AuthenticatorInfoHistoryFragment.newInstance(authenticator.id, authenticator.authenticatorType.name)
        } else null
    }

    override fun createCardView(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        authenticator: IAuthenticator,
        callback: IAuthenticatorHandler.AuthenticatorInfoFragmentCallback
    ): AuthenticatorCardView {
        // Throws ClassCastException if the authenticator is not an AirKey model.
        val authenticatorModel = authenticator as AirKeyAuthenticatorModel
        val authenticatorCardView = AirKeyAuthenticatorCardView(activity, authenticator, lifecycleOwner)

        if (authenticatorModel.otp != null) {
            authenticatorCardView.setOnBodyClickListener(SafeClickListener {
                val totpGeneration = authenticator.otp?.totpGeneration
                // A null state counts as not shown, so a tap asks for unlock unless the code is
                // already showing.
                if (totpGeneration != null && totpGeneration.hideoutShowingState?.value != true) {
                    callback.onUnlock()
                }
            })

            // With unlock method NONE, each change to false restarts the OTP at once, so the
            // hideout never stays closed.
            authenticatorModel.otp?.totpGeneration?.hideoutShowingState?.observe(lifecycleOwner) {
                Logger.i("AKAuthenticatorsUIHandler: id = ${authenticator.id}, hideoutShowingState = $it")
                if (!it && authenticator.otpUnlockMethod == UnlockUtils.UnlockMethod.NONE) {
                    restartOtpHideout(authenticator)
                }
            }
        }
        return authenticatorCardView
    }

    override fun restartOtpHideoutWithObserve(
        authenticator: IAuthenticator,
        viewLifecycleOwner: LifecycleOwner,
        observer: Observer<Boolean>
    ) {
        Logger.i("isStart  $isStart")
        // When `onStart` has just run, it has already restarted the OTP, so this call skips both
        // the restart and the observer registration.
        if (!isStart) {
            restartOtpHideout(authenticator)
            (authenticator as AirKeyAuthenticatorModel).otp?.totpGeneration?.hideoutShowingState?.observe(
                viewLifecycleOwner,
                observer
            )
        }
        // The flag is cleared either way, so only the first call after `onStart` is skipped.
        isStart = false
    }

    override fun showOtpHideoutWithObserve(
        authenticator: IAuthenticator,
        viewLifecycleOwner: LifecycleOwner,
        observer: Observer<Boolean>
    ) {
        (authenticator.view as AirKeyAuthenticatorCardView).apply {
            // The OTP is restarted and then shown before the observer is added.
            startOtp()
            showOtp()
        }
        (authenticator as AirKeyAuthenticatorModel).otp?.totpGeneration?.hideoutShowingState?.observe(
            viewLifecycleOwner,
            observer
        )
    }

    /**
     * Restarts the code on the card and shows it; any view that is not an AirKey card throws here.
     */
    fun restartOtpHideout(authenticator: IAuthenticator) {
        Logger.i("AKAuthenticatorInfoUIHandler: restartOtpHideout. id = ${authenticator.id}")
        (authenticator.view as AirKeyAuthenticatorCardView).apply {
            startOtp()
            showOtp()
        }
    }

    /**
     * The OTP is started even when it is then hidden, so the card's code is refreshed.
     */
    override fun hideOtp(authenticator: IAuthenticator) {
        Logger.i("AKAuthenticatorInfoUIHandler: hideOtp. id = ${authenticator.id}")
        (authenticator.view as AirKeyAuthenticatorCardView).apply {
            startOtp()
            hideOtp()
        }
    }

    override fun onStart(authenticator: IAuthenticator) {
        isStart = true
        // Without an unlock method the code is shown at once; any other method, or a non-AirKey
        // authenticator, starts hidden.
        if (authenticator is AirKeyAuthenticatorModel && authenticator.otpUnlockMethod == UnlockUtils.UnlockMethod.NONE) {
            restartOtpHideout(authenticator)
        } else {
            hideOtp(authenticator)
        }
    }

    /**
     * `postValue` delivers false later on the main thread; the safe cast makes this do nothing for
     * authenticators without OTP support.
     */
    override fun onStop(authenticator: IAuthenticator) {
        isStart = false
        (authenticator as? IAKOtpSupporting)?.otp?.totpGeneration?.hideoutShowingState?.postValue(false)
    }
}
