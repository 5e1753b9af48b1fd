/*
 * Picks the first handler from ServiceUseCase whose check accepts the given authenticator type,
 * then keeps that handler's authenticator and info UI handler for every later call.
 * initAuthenticator must run first: until a handler matches, authenticator and uiHandler stay
 * null, so the other methods return null or do nothing. Fragment and card creation, OTP hiding and
 * restarting, and stop handling are passed on to the stored UI handler. The content type is found
 * by scanning the handlers again. An observer pops navigation back to the certificate list once
 * the authenticator's key leaves the observed map.
 */
package com.vellero.key.presenter.ui.authenticator_info

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController

import com.vellero.key.R
import com.vellero.key.domain.ContentType
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.domain.authenticators.support.otp.IAKOtpSupporting
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.custom_view.authenticator_card_view.AuthenticatorCardView
import com.vellero.key.presenter.ui.authenticator_info.ui_handler.IAuthenticatorInfoUIHandler
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.authenticators.authenticator_handler.IAuthenticatorHandler

class AuthenticatorInfoUIViewModel() : ViewModel() {
    var authenticator: IAuthenticator? = null
        private set
    private var uiHandler: IAuthenticatorInfoUIHandler? = null

    fun initAuthenticator(authenticatorType: AuthenticatorType, authenticatorKey: String?, navController: NavController, lifecycleOwner: LifecycleOwner) {
        for (handler in ServiceUseCase.getAuthenticatorHandlers()) {
            if (handler.check(authenticatorType)) {
                authenticator = handler.getAuthenticator(authenticatorKey)
                Logger.i("Info: Auth find = $authenticator")
                uiHandler = handler.authenticatorInfoUIHandler
                // The observer is bound to lifecycleOwner; a null map is ignored, and only a
                // non-null map lacking authenticatorKey triggers the pop.
                handler.observeAuthenticator(lifecycleOwner) { authenticatorsMap ->
                    // аутентификатор удалён — возвращаемся к списку
                    if (authenticatorsMap != null && !authenticatorsMap.containsKey(authenticatorKey)) {
                        // Any exception from popBackStack is logged here so it does not escape the
                        // observer callback.
                        try {
                            navController.popBackStack(R.id.certificate_list, false)
                        } catch (e: Exception) {
                            Logger.e(e)
                        }
                    }
                }
                // Only the first matching handler is used; without the break a later match would
                // overwrite both fields and register a second observer.
                break
            }
        }
    }

    /**
     * The handler is not stored for this, so the list is scanned again by the authenticator's
     * type; the result is null when no authenticator is set or no handler matches.
     */
    fun getAuthContentType(): ContentType? {
        authenticator?.let { auth ->
            for (handler in ServiceUseCase.getAuthenticatorHandlers()) {
                if (handler.check(auth.authenticatorType)) {
                    return handler.contentType
                }
            }
        }
        return null
    }

    fun getFragment(lifecycleOwner: LifecycleOwner, callback: IAuthenticatorHandler.AuthenticatorInfoFragmentCallback): Fragment? {
        return uiHandler?.getFragment(lifecycleOwner, authenticator, callback)
    }

    fun createCardView(activity: Activity, lifecycleOwner: LifecycleOwner, callback: IAuthenticatorHandler.AuthenticatorInfoFragmentCallback): AuthenticatorCardView? {
        authenticator?.let { auth ->
            auth.view = uiHandler?.createCardView(activity, lifecycleOwner, auth, callback)
            return auth.view
        }
        return null
    }

    fun onStartApp() {
        Logger.i("onStartApp")
    }

    fun onStart(lifecycleOwner: LifecycleOwner) {
        // Stays false unless the authenticator supports OTP and every link down to the hideout
        // state value is non-null.
        var hideoutShowingState = false
        authenticator?.let { authenticator ->
            if (authenticator is IAKOtpSupporting) {
                hideoutShowingState = authenticator.otp?.totpGeneration?.hideoutShowingState?.value ?: false
            }
        }
        Logger.i("lockable = ${isAuthenticatorLockable()}, hideout = $hideoutShowingState")
        // Only blocking OTP authenticators are handled: a showing hideout is restarted with its
        // observer, otherwise the OTP is hidden.
        if (isAuthenticatorLockable()) {
            authenticator?.let { authenticator->
                if (hideoutShowingState) {
                    showOtpAuthenticator(authenticator, lifecycleOwner)
                } else {
                    uiHandler?.hideOtp(authenticator)
                }
            }
        }
    }

    fun onStop() {
        authenticator?.let { authenticator ->
            uiHandler?.onStop(authenticator)
        }
    }

    private fun isAuthenticatorLockable(): Boolean {
        (authenticator as? IAKOtpSupporting)?.let {
            return it.isBlocking
        }
        return false
    }

    fun showOtpAuthenticator(authenticator: IAuthenticator, lifecycleOwner: LifecycleOwner) {
        Logger.i("showOtpAuthenticator")
        // Passes an empty callback; restartOtpHideout below makes the same call.
        uiHandler?.restartOtpHideoutWithObserve(authenticator, lifecycleOwner) {}
    }

    fun restartOtpHideout(authenticator: IAuthenticator, lifecycleOwner: LifecycleOwner) {
        Logger.i("restartOtpHideout")
        uiHandler?.restartOtpHideoutWithObserve(authenticator, lifecycleOwner) {}
    }
}
