/*
 * Declares the per-type handler that ties one AuthenticatorType to its AuthenticatorUseCase, a
 * LiveData map of authenticators, the UI handlers and fragments for list, info, settings and
 * content screens, and card views with click listeners. Screens observe the map and lifecycle
 * events through LifecycleOwner-bound observers and report navigation back through the two nested
 * callback interfaces. Callback ids are nullable, while card views and listeners require a
 * non-null authenticator.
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
import com.vellero.key.presenter.custom_view.authenticator_card_view.AuthenticatorCardView
import com.vellero.key.presenter.custom_view.button.SafeClickListener
import com.vellero.key.presenter.ui.authenticator_info.ui_handler.IAuthenticatorInfoUIHandler
import com.vellero.key.presenter.ui.authenticators.ui_handler.IAuthenticatorsUIHandler
import com.vellero.key.presenter.ui.content_list.ui_handler.IContentListUIHandler
import com.vellero.key.presenter.ui.content_settings.ui_handler.IContentSettingsUIHandler
import com.vellero.key.usecases.authenticators.AuthenticatorUseCase
import com.vellero.key.usecases.authenticators.content_handler.IAuthenticatorContentHandler

interface IAuthenticatorHandler {
    fun getAuthenticatorUseCase(context: Context): AuthenticatorUseCase
    val authenticatorType: AuthenticatorType
    /**
     * Maps String keys to authenticators; getAuthenticator takes a nullable key and its result is
     * nullable too, so callers must handle a miss.
     */
    val authenticatorsLiveData: MutableLiveData<Map<String, IAuthenticator>>
    fun isUpdating(): Boolean
    fun clickAuthenticatorInfoSettings(activity: Activity, auth: IAuthenticator?)
    fun updateAuthenticator(context: Context, auth: IAuthenticator?)
    fun getAuthenticator(key: String?): IAuthenticator?
    fun getAllAuthenticators(): Map<String, IAuthenticator>?
    fun reloadAuthenticators(context: Context)
    fun removeAuthenticator(context: Context, authenticator: IAuthenticator?)
    fun check(authenticatorType: AuthenticatorType): Boolean
    fun loadRequestsFromServer(context: Context)
    val authenticatorsUIHandler: IAuthenticatorsUIHandler
    /**
     * Nullable, unlike authenticatorsUIHandler, so callers must cope with a handler that offers no
     * info-screen UI.
     */
    val authenticatorInfoUIHandler: IAuthenticatorInfoUIHandler?
    val contentType: ContentType
    fun setActivityState(
        viewLifecycleOwner: LifecycleOwner,
        observer: Observer<in Lifecycle.Event>
    )

    fun observeAuthenticator(
        viewLifecycleOwner: LifecycleOwner,
        observer: Observer<in Map<String, IAuthenticator>>
    )

    /**
     * Both the authenticator and the returned fragment may be null, so hosts check the result
     * before showing it.
     */
    fun getAuthenticatorInfoFragment(
        viewLifecycleOwner: LifecycleOwner,
        auth: IAuthenticator?
    ): Fragment?

    fun createCardView(
        activity: Activity,
        navController: NavController,
        viewLifecycleOwner: LifecycleOwner,
        auth: IAuthenticator,
        moreAction: Boolean,
        callbackAuthenticators : AuthenticatorsFragmentCallback
    ): AuthenticatorCardView

    fun onBodyClickListener(
        auth: IAuthenticator,
        callbackAuthenticators : AuthenticatorsFragmentCallback
    ): SafeClickListener

    fun onTitleClickListener(
        auth: IAuthenticator,
        callbackAuthenticators : AuthenticatorsFragmentCallback
    ): SafeClickListener

    /**
     * These four lookups are keyed by ContentType and all return nullable results, so a handler
     * need not support every content type.
     */
    fun getContentSettingsUIHandler(contentType: ContentType): IContentSettingsUIHandler?
    fun getContentListUIHandler(contentType: ContentType): IContentListUIHandler?

    fun getContentHandler(contentType: ContentType): IAuthenticatorContentHandler?
    fun getAuthenticatorContentFragment(auth: IAuthenticator?, contentType: ContentType): Fragment?
    /**
     * Ids may be null, so hosts must handle a missing id before navigating.
     */
    interface AuthenticatorInfoFragmentCallback {
        fun onNavigateFromInfoToSettings(id: String?, type: AuthenticatorType, contentType: ContentType)
        fun onNavigateFromInfoToContentList(id: String?, type: AuthenticatorType, contentType: ContentType)
        fun onUnlock()
        fun onFragmentChanged(fragment: Fragment)
    }

    /**
     * Unlike the info callback, onUnlock here receives the authenticator itself, and navigating to
     * info passes only an id and a type, with no content type.
     */
    interface AuthenticatorsFragmentCallback {
        fun onNavigateFromListToSettings(id: String?, type: AuthenticatorType, contentType: ContentType)
        fun onNavigateFromListToInfo(id: String?, type: AuthenticatorType)
        fun onUnlock(auth: IAuthenticator)
    }
}
