/*
 * Supplies AirKey authenticators to the app's screens, keeping them in a LiveData map keyed by id
 * that is filled through the AirKey use case and watched through observeAuthenticator.
 * reloadAuthenticators posts a freshly built mutable map, while updateAuthenticator and
 * removeAuthenticator change the current map in place. createCardView builds each card, stores it
 * on the model's view and wires its clicks and OTP visibility; the show, hide and start OTP
 * methods act only through that stored view, so they reach a card only after it has been created.
 * Content fragment, content handler and content list lookups return null here.
 */
package com.vellero.key.usecases.authenticators.authenticator_handler

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import com.vellero.key.domain.ContentType
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorModel
import com.vellero.key.framework.utils.AppUtils
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.custom_view.authenticator_card_view.AirKeyAuthenticatorCardView
import com.vellero.key.presenter.custom_view.authenticator_card_view.AuthenticatorCardView
import com.vellero.key.presenter.custom_view.authenticator_card_view.ICardOtpSupported
import com.vellero.key.presenter.custom_view.button.SafeClickListener
import com.vellero.key.presenter.ui.authenticator_info.info_container.air_key.AuthenticatorInfoHistoryFragment
import com.vellero.key.presenter.ui.authenticator_info.ui_handler.AKAuthenticatorInfoUIHandler
import com.vellero.key.presenter.ui.authenticators.AuthenticatorsFragmentDirections
import com.vellero.key.presenter.ui.authenticators.ui_handler.AKAuthenticatorsUIHandler
import com.vellero.key.presenter.ui.content_list.ui_handler.IContentListUIHandler
import com.vellero.key.presenter.ui.content_settings.ui_handler.AKAuthenticatorSettingsUIHandler
import com.vellero.key.presenter.ui.content_settings.ui_handler.IContentSettingsUIHandler
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.authenticators.AirKeyAuthenticatorUseCase
import com.vellero.key.usecases.authenticators.AuthenticatorUseCase
import com.vellero.key.usecases.authenticators.content_handler.IAuthenticatorContentHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AirKeyAuthenticatorHandler : IAuthenticatorHandler, IOtpHandler {

    override val authenticatorType = AuthenticatorType.AirKey
    /**
     * Fixed at true for every instance; nothing in this class changes it.
     */
    override val isBlocked: Boolean = true

    override val authenticatorsUIHandler = AKAuthenticatorsUIHandler()
    override val authenticatorInfoUIHandler = AKAuthenticatorInfoUIHandler()
    /**
     * Readers use .value directly, so they get null until the first post from reloadAuthenticators
     * reaches the main thread.
     */
    override val authenticatorsLiveData = MutableLiveData<Map<String, IAuthenticator>>()

    override val contentType: ContentType
        get() = ContentType.AirKey

    private var isUpdating = false

    override fun check(authenticatorType: AuthenticatorType): Boolean {
        return (authenticatorType == this.authenticatorType)
    }

    /**
     * A null key and a map that is not loaded yet both give null.
     */
    override fun getAuthenticator(key: String?): IAuthenticator? {
        return authenticatorsLiveData.value?.get(key)
    }

    override fun getAllAuthenticators(): Map<String, IAuthenticator>? {
        return authenticatorsLiveData.value
    }

    override fun getAuthenticatorUseCase(context: Context): AuthenticatorUseCase {
        return ServiceUseCase.getAirKeyAuthUseCase(context)
    }

    override fun getAuthenticatorContentFragment(
        auth: IAuthenticator?,
        contentType: ContentType
    ): Fragment? {
        return null
    }

    override fun observeAuthenticator(
        viewLifecycleOwner: LifecycleOwner,
        observer: Observer<in Map<String, IAuthenticator>>
    ) {
        authenticatorsLiveData.observe(viewLifecycleOwner, observer)
    }

    /**
     * Stored data is deleted first, then the entry is dropped in place without posting, so this
     * call alone does not notify observers; the mutable cast matches the map that
     * reloadAuthenticators builds with toMutableMap.
     */
    override fun removeAuthenticator(context: Context, authenticator: IAuthenticator?) {

        getAuthenticatorUseCase(context).deleteAllDataAboutAuthenticator(context, authenticator)
        (authenticatorsLiveData.value as MutableMap<String?, IAuthenticator>?)?.remove(authenticator?.id)
        (authenticator as AirKeyAuthenticatorModel?)?.otp?.totpGeneration?.stopWork()
    }

    override fun reloadAuthenticators(context: Context) {
        // associateBy keeps the last model for a repeated id, so models a(id 1), b(id 1), c(id 2)
        // give {1=b, 2=c}; a null list from the use case posts null.
        val airKeyMap = (getAuthenticatorUseCase(context) as AirKeyAuthenticatorUseCase).getAirKeyAuthenticators(context)
            ?.associateBy({ it.id }, { it })
            ?.filterValues { it != null }
            ?.toMutableMap()

        authenticatorsLiveData.postValue(airKeyMap)
    }

    override fun loadRequestsFromServer(context: Context) {
        // GlobalScope ties the load to no lifecycle, and this method returns before the load
        // finishes.
        GlobalScope.launch {
            with(getAuthenticatorUseCase(context) as AirKeyAuthenticatorUseCase) {

                loadAirKeyAuthenticatorRequestsFromServer(context)
            }
        }
    }

    private var airKeyAuthKey: String? = null

    /**
     * Models whose card view was never created are skipped by the null-safe call.
     */
    override fun hideOtp() {
        authenticatorsLiveData.value?.forEach { (_, value) ->
            (value?.view as ICardOtpSupported?)?.hideOtp()
        }
    }

    override fun showOtp() {

        authenticatorsLiveData.value?.forEach { (_, value) ->
            (value?.view as ICardOtpSupported?)?.showOtp()
        }
    }

    /**
     * The card's OTP is started in both branches; only a match with airKeyAuthKey reveals every
     * card and uses up that key, while any other id hides all cards, not just this one.
     */
    override fun startOtp(auth: IAuthenticator?) {
        (auth as? AirKeyAuthenticatorModel)?.let { airKeyModel ->
            val cardOtp = airKeyModel.view as ICardOtpSupported?

            if (airKeyModel.id == airKeyAuthKey) {
                cardOtp?.startOtp()
                this.showOtp()
                airKeyAuthKey = null
            } else {
                cardOtp?.startOtp()
                this.hideOtp()
            }
        }
    }

    override fun onTitleClickListener(
        auth: IAuthenticator,
        callbackAuthenticators: IAuthenticatorHandler.AuthenticatorsFragmentCallback
    ): SafeClickListener {
        return SafeClickListener {
            // Only the id and type go to the callback, which does the navigation.
            callbackAuthenticators.onNavigateFromListToInfo(auth.id, authenticatorType)
        }
    }

    override fun onBodyClickListener(
        auth: IAuthenticator,
        callbackAuthenticators: IAuthenticatorHandler.AuthenticatorsFragmentCallback
    ): SafeClickListener {
        // Unlock is requested only when the generator reports the OTP as not showing; a missing
        // otp or generator gives null, and null == false is false, so nothing happens.
        return SafeClickListener {
            (auth as? AirKeyAuthenticatorModel)?.let { model ->
                if (model.otp?.totpGeneration?.isShowing == false) {
                    callbackAuthenticators.onUnlock(model)
                }
            }
        }
    }

    override fun getContentSettingsUIHandler(contentType: ContentType): IContentSettingsUIHandler? {
        // The same settings handler is returned for any content type.
        return AKAuthenticatorSettingsUIHandler()
    }

    /**
     * Unlike showOtp(), this reveals the OTP on a single card.
     */
    override fun showOtp(auth: IAuthenticator?) {

        auth?.let {
            (auth.view as ICardOtpSupported?)?.showOtp()
        }


    }

    override fun getContentHandler(contentType: ContentType): IAuthenticatorContentHandler? {
        return null
    }

    override fun getContentListUIHandler(contentType: ContentType): IContentListUIHandler? {
        return null
    }

    override fun isUpdating(): Boolean {
        return isUpdating
    }

    /**
     * The model's own otp is passed back to its generator, so the hideout timer restarts with that
     * model's data.
     */
    override fun restartHideout(auth: IAuthenticator) {
        (auth as? AirKeyAuthenticatorModel)?.otp?.totpGeneration?.restartHideout(auth.otp)
    }

    override fun createCardView(
        activity: Activity, navController: NavController, viewLifecycleOwner: LifecycleOwner,
        auth: IAuthenticator, moreAction: Boolean, callbackAuthenticators: IAuthenticatorHandler.AuthenticatorsFragmentCallback
    ): AuthenticatorCardView {

        // The card is stored on the model below so that later show and hide calls can find it
        // through auth.view.
        val airKeyAuthenticatorCardView = AirKeyAuthenticatorCardView(activity, auth, viewLifecycleOwner)

        auth.view = airKeyAuthenticatorCardView

        // Only with moreAction does tapping the whole card open the info screen; a navigation
        // failure is logged, not thrown.
        if (moreAction) {
            AppUtils.setSafeOnClickListener(airKeyAuthenticatorCardView) {
                try {
                    val directions = AuthenticatorsFragmentDirections
                        .actionCertificateListToCertificateInfoFragment(authenticatorType, auth.id)
                    navController.navigate(directions)
                } catch (ex: Exception) {
                    Logger.e(ex)
                }
            }
        }

        (auth as? AirKeyAuthenticatorModel)?.let { model ->
            airKeyAuthenticatorCardView.setOnBodyClickListener(SafeClickListener {
                // This listener checks hideoutShowingState rather than isShowing, so a null state
                // still requests unlock, unlike onBodyClickListener.
                model.otp?.totpGeneration?.let { totpGeneration ->
                    if (totpGeneration.hideoutShowingState?.value != true)
                        callbackAuthenticators.onUnlock(model)
                }
            })

            airKeyAuthenticatorCardView.startOtp()

            model

                .otp?.totpGeneration?.let { totpGeneration ->

                    when (model.otpUnlockMethod) {
                        // With no unlock method, visibility follows the hideout state: true shows
                        // the OTP, false or null hides it; any other unlock method always starts
                        // hidden.
                        UnlockUtils.UnlockMethod.NONE -> {

                            if (totpGeneration.hideoutShowingState?.value == true)
                                airKeyAuthenticatorCardView.showOtp()
                            else
                                airKeyAuthenticatorCardView.hideOtp()
                        }
                        else ->

                            airKeyAuthenticatorCardView.hideOtp()
                    }
                }

            // Without an unlock method a hidden OTP gets its hideout timer restarted
            if (model.otp?.totpGeneration?.isShowing == true && model.otpUnlockMethod == UnlockUtils.UnlockMethod.NONE)
                // An OTP that is already showing keeps its current timer; only the flag is
                // cleared.
                isShowingOnlyOnInfo = false

            else if (model.otp?.totpGeneration?.isShowing == false && model.otpUnlockMethod == UnlockUtils.UnlockMethod.NONE) {

                isShowingOnlyOnInfo = true
                model.otp?.totpGeneration?.restartHideout(model.otp)
            }
        }

        return airKeyAuthenticatorCardView
    }

    override fun setActivityState(viewLifecycleOwner: LifecycleOwner, observer: Observer<in Lifecycle.Event>) {
        // The activity state comes from ServiceUseCase, and the observer is removed with the given
        // owner's lifecycle.
        ServiceUseCase.getActivityState().observe(viewLifecycleOwner, observer)
    }

    override fun getAuthenticatorInfoFragment(viewLifecycleOwner: LifecycleOwner, auth: IAuthenticator?): Fragment? {

        // Authenticators that are not AirKey models get no info fragment.
        return (auth as? AirKeyAuthenticatorModel)?.let {

            AuthenticatorInfoHistoryFragment.newInstance(it.id, authenticatorType.name)
        }
    }

    /**
     * The entry is replaced in place under auth's id, then the same map instance is posted so
     * observers fire; if no map is loaded yet, the server name is still saved and null is posted.
     */
    override fun updateAuthenticator(context: Context, auth: IAuthenticator?) {

        val airKeyMap = getAllAuthenticators()

        airKeyMap?.let {

            (it as MutableMap<String?, IAuthenticator?>)[auth?.id] = auth
        }


        getAuthenticatorUseCase(context).saveServerName(context, auth)

        authenticatorsLiveData.postValue(airKeyMap)
    }

    override fun clickAuthenticatorInfoSettings(activity: Activity, auth: IAuthenticator?) {
    }

    private var isShowingOnlyOnInfo = false
    private var isUnlock = false

    // One handler per authenticator type, as the set of handlers in ServiceUseCase expects: a
    // recreated activity adds its handlers again, and a second AirKey handler would enroll a new
    // authenticator twice, the second time removing the first one's certificate and key.
    override fun equals(other: Any?): Boolean = other is AirKeyAuthenticatorHandler

    /**
     * Matches equals: all instances are equal to each other and share the hash of the AirKey type.
     */
    override fun hashCode(): Int = authenticatorType.hashCode()
}
