/*
 * Keeps the TOTP authenticators in one LiveData map keyed by id, which reloadAuthenticators fills
 * from the TOTP use case and which removeAuthenticator and updateAuthenticator edit in place and
 * post again. createCardView stores each card on its model's view field, and the OTP calls later
 * reach the cards through that field and the timers through the model's totpGeneration. Content
 * handlers, content lists, info fragments and the info screen are not provided: those members
 * return null, false or do nothing.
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
import com.vellero.key.domain.authenticators.support.otp.IAKOtpSupporting
import com.vellero.key.domain.authenticators.totp.TotpAuthentificatorModel
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.custom_view.authenticator_card_view.AuthenticatorCardView
import com.vellero.key.presenter.custom_view.authenticator_card_view.ICardOtpSupported
import com.vellero.key.presenter.custom_view.authenticator_card_view.TotpAuthenticatorCardView
import com.vellero.key.presenter.custom_view.button.SafeClickListener
import com.vellero.key.presenter.ui.authenticator_info.ui_handler.IAuthenticatorInfoUIHandler
import com.vellero.key.presenter.ui.authenticators.ui_handler.IAuthenticatorsUIHandler
import com.vellero.key.presenter.ui.authenticators.ui_handler.TotpAuthenticatorUIHandler
import com.vellero.key.presenter.ui.content_list.ui_handler.IContentListUIHandler
import com.vellero.key.presenter.ui.content_settings.ui_handler.IContentSettingsUIHandler
import com.vellero.key.presenter.ui.content_settings.ui_handler.TotpAuthenticatorSettingsUIHandler
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.authenticators.AuthenticatorUseCase
import com.vellero.key.usecases.authenticators.TotpAuthenticatorUseCase
import com.vellero.key.usecases.authenticators.content_handler.IAuthenticatorContentHandler

class TotpAuthenticatorHandler : IAuthenticatorHandler, IOtpHandler {
    override val contentType: ContentType get() = ContentType.TOTP
    override val authenticatorType = AuthenticatorType.TOTP
    /**
     * A getter, so each access builds a new TotpAuthenticatorUIHandler.
     */
    override val authenticatorsUIHandler: IAuthenticatorsUIHandler
        get() = TotpAuthenticatorUIHandler()

    /**
     * The content type is ignored, so every type gets the same TOTP settings UI handler.
     */
    override fun getContentSettingsUIHandler(contentType: ContentType): IContentSettingsUIHandler =
        TotpAuthenticatorSettingsUIHandler()

    override val authenticatorInfoUIHandler: IAuthenticatorInfoUIHandler? = null
    override fun isUpdating(): Boolean = false
    override val isBlocked: Boolean = false

    override fun getContentHandler(contentType: ContentType): IAuthenticatorContentHandler? = null

    override fun getContentListUIHandler(contentType: ContentType): IContentListUIHandler? = null

    /**
     * Shared state for all methods below; its value is null until the first posted map is applied.
     */
    override val authenticatorsLiveData: MutableLiveData<Map<String, IAuthenticator>> =
        MutableLiveData()

    override fun check(authenticatorType: AuthenticatorType): Boolean =
        this.authenticatorType == authenticatorType

    /**
     * Returns null both when no map has been posted yet and when the key is absent.
     */
    override fun getAuthenticator(key: String?): IAuthenticator? = authenticatorsLiveData.value?.get(
        key
    )

    override fun getAllAuthenticators(): Map<String, IAuthenticator>? =
        authenticatorsLiveData.value

    /**
     * The context is ignored; reloadAuthenticators casts this result to TotpAuthenticatorUseCase
     * to list the stored models.
     */
    override fun getAuthenticatorUseCase(context: Context): AuthenticatorUseCase =
        ServiceUseCase.getTotpAuthenticatorUseCase()

    override fun observeAuthenticator(
        viewLifecycleOwner: LifecycleOwner, observer: Observer<in Map<String, IAuthenticator>>
    ) {
        authenticatorsLiveData.observe(viewLifecycleOwner, observer)
    }

    override fun setActivityState(
        viewLifecycleOwner: LifecycleOwner, observer: Observer<in Lifecycle.Event>
    ) {
        // Observes the activity state held by ServiceUseCase, not any state of this handler.
        ServiceUseCase.getActivityState().observe(viewLifecycleOwner, observer)
    }

    override fun removeAuthenticator(
        context: Context, authenticator: IAuthenticator?
    ) {
        // Stored data is deleted before the in-memory entry goes, so a reload never brings the
        // model back.
        getAuthenticatorUseCase(context).deleteAllDataAboutAuthenticator(context, authenticator)

        // The map is edited in place, so the removal is visible through getAllAuthenticators
        // before the posted value is dispatched.
        val auth = authenticatorsLiveData.value
        (auth as MutableMap<String?, IAuthenticator>?)?.remove(authenticator?.id)
        authenticatorsLiveData.postValue(auth)

        (authenticator as TotpAuthentificatorModel?)?.otp?.totpGeneration?.stopWork()
    }

    override fun clickAuthenticatorInfoSettings(activity: Activity, auth: IAuthenticator?) {}

    override fun loadRequestsFromServer(context: Context) {}

    override fun reloadAuthenticators(context: Context) {
        // Entries are keyed by id, so a later model with the same id replaces an earlier one. A
        // null model is stored under a null key.
        val authenticators = mutableMapOf<String?, IAuthenticator?>()
        (getAuthenticatorUseCase(context) as TotpAuthenticatorUseCase).getAllTotpAuthenticators(
            context
        ).map { authenticators.put(it?.id, it) }
        // Drops null models. For example, [A with id "1", null, B with id "1"] gives {"1": B,
        // null: null}, and this step leaves {"1": B}.
        val auth = authenticators.filter { it.value != null }.toMutableMap()

        // postValue applies the value later on the main thread, so getAuthenticator can still see
        // the old map right after this call.
        authenticatorsLiveData.postValue(auth as Map<String, IAuthenticator>)
    }

    override fun hideOtp() {
        // Calls stopHideout on the generator of every loaded model that has one; map is used only
        // for its side effects.
        authenticatorsLiveData.value
            ?.map { (it.value as IAKOtpSupporting?)?.otp?.totpGeneration?.stopHideout() }
    }

    override fun showOtp() {
        // Reaches only models whose view was set by createCardView.
        authenticatorsLiveData.value?.map {
            (it.value?.view as ICardOtpSupported?)?.showOtp()
        }
    }

    override fun showOtp(auth: IAuthenticator?) {
        (auth?.view as ICardOtpSupported?)?.showOtp()
    }

    override fun startOtp(auth: IAuthenticator?) {
        val authenticator = auth as? TotpAuthentificatorModel
        // A model that is not a TotpAuthentificatorModel is skipped entirely.
        if (authenticator != null) {
            (authenticator.view as ICardOtpSupported?)?.startOtp()

            // Refreshes every loaded card, not just the one started above.
            showOtp()
        }
    }

    override fun restartHideout(auth: IAuthenticator) {
        val authenticator = auth as TotpAuthentificatorModel
        // The model's own otp is handed back to its generator to restart the hideout.
        authenticator.otp?.totpGeneration?.restartHideout(authenticator.otp)
    }

    override fun onTitleClickListener(
        auth: IAuthenticator, callbackAuthenticators: IAuthenticatorHandler.AuthenticatorsFragmentCallback
    ) = SafeClickListener {
        // The type is fixed to TOTP whatever the model reports.
        callbackAuthenticators.onNavigateFromListToInfo(auth.id, AuthenticatorType.TOTP)
    }

    override fun onBodyClickListener(
        auth: IAuthenticator,
        callbackAuthenticators: IAuthenticatorHandler.AuthenticatorsFragmentCallback
    ):SafeClickListener = SafeClickListener {}

    /**
     * Builds the card and links it both ways: the model keeps the view, and the OTP methods above
     * depend on that link.
     */
    override fun createCardView(
        activity: Activity,
        navController: NavController,
        viewLifecycleOwner: LifecycleOwner,
        auth: IAuthenticator,
        moreAction: Boolean,
        callbackAuthenticators: IAuthenticatorHandler.AuthenticatorsFragmentCallback
    ): AuthenticatorCardView {
        val view = TotpAuthenticatorCardView(activity, auth, viewLifecycleOwner)
        auth.view = view
        // clickAuthenticatorInfoSettings does nothing in this class, so the title listener has no
        // visible effect here; any exception it throws is logged rather than rethrown.
        if (moreAction) {
            view.setOnTitleClickListener(SafeClickListener {
                try {
                    clickAuthenticatorInfoSettings(activity, auth)
                }
                catch (e: Exception) {
                    Logger.e(e)
                }
            })
        }
        // The card shows its OTP before it is returned.
        view.showOtp()

        return view
    }

    override fun updateAuthenticator(
        context: Context, auth: IAuthenticator?
    ) {
        // Adds or replaces the entry by id in the current map. If no map has been posted yet,
        // nothing is stored, and null is posted.
        val authenticators = getAllAuthenticators() as MutableMap<String?, IAuthenticator?>?
        authenticators?.put(auth?.id, auth)
        // The server name is saved after the in-memory map is updated but before the new value is
        // posted.
        getAuthenticatorUseCase(context).saveServerName(context, auth)
        authenticatorsLiveData.postValue(authenticators as Map<String, IAuthenticator>?)
    }

    override fun getAuthenticatorContentFragment(
        auth: IAuthenticator?, contentType: ContentType
    ): Fragment? = null

    override fun getAuthenticatorInfoFragment(
        viewLifecycleOwner: LifecycleOwner, auth: IAuthenticator?
    ): Fragment? = null

    // One handler per authenticator type, as the set of handlers in ServiceUseCase expects: a
    // recreated activity adds its handlers again, and a second AirKey handler would enroll a new
    // authenticator twice, the second time removing the first one's certificate and key.
    override fun equals(other: Any?): Boolean = other is TotpAuthenticatorHandler

    /**
     * Every instance compares equal, so the hash comes from the fixed TOTP type and is the same
     * for all of them.
     */
    override fun hashCode(): Int = authenticatorType.hashCode()
}
