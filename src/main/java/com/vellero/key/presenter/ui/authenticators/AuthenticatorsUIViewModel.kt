/*
 * Merges the authenticators published by every handler from ServiceUseCase into one LiveData set
 * for the fragment, and forwards lifecycle, card-view and unlock calls to the UI handler that
 * matches each authenticator's type. initServer must run first. It subscribes to each handler's
 * authenticatorsLiveData, and every emission replaces that type's share of the set through
 * postList. onResume reloads the handlers, which feeds those subscriptions. Unlocked ids are kept
 * only in memory here, and an id is dropped when the hideout restart reports false.
 */
package com.vellero.key.presenter.ui.authenticators

import android.app.Activity
import android.content.Context

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.domain.authenticators.support.otp.IAKOtpSupporting
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.custom_view.authenticator_card_view.AuthenticatorCardView
import com.vellero.key.presenter.ui.authenticators.ui_handler.IAuthenticatorsUIHandler
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.authenticators.authenticator_handler.IAuthenticatorHandler

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * A class is used to store locally authenticators list, exclude all details about them
 * We must call methods of this class in UI Authenticator actions because of
 * this class observes Authenticator Handler classes and call [IAuthenticatorsUIHandler]
 */
class AuthenticatorsUIViewModel: ViewModel() {

    /**
     * Guards reloadAuthenticators so that only its first call posts an empty set.
     */
    private var isInitialized = false
    /**
     * Ids can repeat here: saving the same authenticator twice adds it twice, and each removal
     * drops one occurrence.
     */
    private val unlockedAuthIds = mutableListOf<String?>()

    /**
     * Volatile covers only the LiveData reference; postList mutates the set inside it in place and
     * then posts a fresh set.
     */
    @Volatile
    var authenticators: MutableLiveData<MutableSet<IAuthenticator>> = MutableLiveData()

    /**
     * Get UI Handler [IAuthenticatorsUIHandler] from Handler [IAuthenticatorHandler] of
     * current Authenticator [IAuthenticator]
     * Return null if any Handler not found
     */
    private fun getUIHandler(authenticator: IAuthenticator): IAuthenticatorsUIHandler? {
        // lastOrNull means that when several handlers accept the type, the last one in the handler
        // list wins; the result is null when none accepts it.
        val uiHandler =
            ServiceUseCase.getAuthenticatorHandlers().lastOrNull { it.check(authenticator.authenticatorType) }
                ?.authenticatorsUIHandler
        return uiHandler
    }

    /**
     * Modify ViewModel UI list of the authenticators [authenticators]
     * This method is called when one of [IAuthenticatorHandler] has any update in it list
     */
    fun updateAuthenticatorUIList(
        authenticatorType: AuthenticatorType,
        changedList: List<IAuthenticator>?,
    ) {
        // runBlocking holds the calling thread until postList returns, so the set is updated
        // before this method ends.
        runBlocking {
            postList(authenticatorType, changedList)
        }
    }
    /**
     * Replace authenticators of the given type with [changedList];
     * a null or empty list removes them
     */
    @Synchronized
    private fun postList(
        authenticatorType: AuthenticatorType,
        changedList: List<IAuthenticator>?,
    ) {
        // Null or empty drops the type, e.g. with {a of type X, b of type Y}, a null list for X
        // leaves {b}.
        if (changedList.isNullOrEmpty()) {
            val result = authenticators.value?.filter { it.authenticatorType != authenticatorType } ?: mutableListOf()
            // The current set is refilled in place so that value reflects the change at once,
            // because postValue delivers only later on the main thread.
            authenticators.value?.clear()
            authenticators.value?.addAll(result.toMutableSet())
            authenticators.postValue(result.toMutableSet())
        } else {
            Logger.i("Current list size = ${authenticators.value?.size}")
            val notSupportedList =
                authenticators.value?.filter { it.authenticatorType != authenticatorType } ?: mutableListOf()
            Logger.i("Not supported type list size = ${notSupportedList.size}")
            // toMutableSet removes duplicates by equality, so two kept items plus three changed
            // ones give at most five.
            val newList = notSupportedList.plus(changedList).toMutableSet()
            Logger.i("New list with all types size = ${newList.size}")
            authenticators.value?.clear()
            authenticators.value?.addAll(newList)
            authenticators.postValue(newList)
        }
    }

    fun initServer(
        context: Context,
        viewLifecycleOwner: LifecycleOwner,
        fragmentManager: FragmentManager,
    ) {
        // fragmentManager and viewLifecycleOwner are assigned only after initServices returns
        // inside the coroutine; the observer loop below does not wait for that.
        viewModelScope.launch {
            ServiceUseCase.initServices(context).also {
                ServiceUseCase.fragmentManager = fragmentManager
                ServiceUseCase.viewLifecycleOwner = viewLifecycleOwner
            }
        }
        // Observers are tied to viewLifecycleOwner and stop when that lifecycle ends; each call
        // adds a new observer per handler.
        ServiceUseCase.getAuthenticatorHandlers().forEach { handler ->
            handler.authenticatorsLiveData.observe(
                viewLifecycleOwner,
                object : Observer<Map<String, IAuthenticator>?> {
                    override fun onChanged(allValues: Map<String, IAuthenticator>?) {
                        Logger.i("observe ${handler.authenticatorType} handler. Size = ${allValues?.size}. Value = ${allValues?.keys}")
                        // Null map values are dropped, and a null map yields a null list, which
                        // postList treats like an empty one and removes the type.
                        val list = allValues?.values?.filterNotNull()
                        Logger.i("not null list size = ${list?.size}")
                        updateAuthenticatorUIList(
                                handler.authenticatorType,
                                list,
                        )
                    }
                },
            )
        }
    }

    fun onStart() {
        Logger.i("AuthenticatorsFragment: onStart")
        ServiceUseCase.getAuthenticatorHandlers().forEach {
            it.authenticatorsUIHandler.onStart()
        }
    }

    fun onStop() {
        Logger.i("AuthenticatorsFragment: onStop")
        ServiceUseCase.getAuthenticatorHandlers().forEach {
            it.authenticatorsUIHandler.onStop()
        }
    }

    fun onPause() {
        Logger.i("onPause")
        ServiceUseCase.getAuthenticatorHandlers().forEach { handler ->
            handler.authenticatorsUIHandler.onPause()
        }
    }

    /**
     * Handlers reload before their UI handlers resume, so fresh lists are already being posted.
     */
    fun onResume(context: Context) {
        Logger.i("onResume")
        reloadAuthenticators(context)
        ServiceUseCase.getAuthenticatorHandlers().forEach { handler ->
            handler.authenticatorsUIHandler.onResume()
        }
    }

    /**
     * Add authenticator ID to unlocked list and pass it to its UI handler to save
     */
    fun saveUnlockAuthenticator(authenticator: IAuthenticator) {
        Logger.i("saveUnlockAuthenticator")
        // The id is recorded even if no UI handler matches the type.
        unlockedAuthIds += authenticator.id
        val handler = getUIHandler(authenticator)
        handler?.saveAuthenticator(authenticator.id)
        Logger.i("saveUnlockAuthenticator. currentIds = $unlockedAuthIds")
    }

    /**
     * Remove authenticators IDs from unlocked authenticators list
     */
    fun removeUnlockAuthenticator(authenticator: IAuthenticator) {
        // Only the first matching occurrence is removed.
        unlockedAuthIds.remove(authenticator.id)
    }

    /**
     * Check is current authenticator contains in unlocked authenticators list
     */
    fun isContainUnlockAuthenticator(authenticator: IAuthenticator): Boolean {
        return unlockedAuthIds.contains(authenticator.id)
    }

    /**
     * Pause UI handlers of blocking OTP supported authenticators when QR scan is opened
     */
    fun onOpenQRScan() {
        ServiceUseCase.getAuthenticatorHandlers().forEach { handler ->
            authenticators.value?.forEach { authenticator ->
                when (authenticator) {
                    is IAKOtpSupporting -> {
                        // Only OTP-supporting authenticators flagged as blocking pause their UI
                        // handler; all others are left running.
                        if (authenticator.isBlocking) {
                            val handler = getUIHandler(authenticator)
                            handler?.onPause()
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Reload authenticators in all handlers, but at first call
     * initialize [authenticators] with empty [Set]
     */
    private fun reloadAuthenticators(context: Context) {
        Logger.i("reloadAuthenticators")
        // The empty set gives observers a non-null value before any handler has posted.
        if (!isInitialized) {
            isInitialized = true
            authenticators.postValue(mutableSetOf())
        }
        // Each handler's reload updates its authenticatorsLiveData, which the observers from
        // initServer merge into authenticators.
        ServiceUseCase.getAuthenticatorHandlers().forEach { handler ->
            handler.reloadAuthenticators(context)
        }
    }

    fun createCardView(
        activity: Activity,
        viewLifecycleOwner: LifecycleOwner,
        authenticator: IAuthenticator,
        callbackAuthenticators: IAuthenticatorHandler.AuthenticatorsFragmentCallback,
    ): AuthenticatorCardView? {
        Logger.i("createCardView")
        val uiHandler = getUIHandler(authenticator)
        val view: AuthenticatorCardView? = uiHandler?.createCardView(
                activity,
                viewLifecycleOwner,
                authenticator,
                callbackAuthenticators,
        )
        // The result is stored on the authenticator even when it is null because no UI handler
        // matched.
        authenticator.view = view
        return view
    }

    fun startCardViewWork(
        viewLifecycleOwner: LifecycleOwner,
        authenticator: IAuthenticator,
    ) {
        Logger.i("startCardViewWork. isContain = ${isContainUnlockAuthenticator(authenticator)}")
        Logger.i("current id = ${authenticator.id}, unlockedIds = $unlockedAuthIds")
        val handler = getUIHandler(authenticator)
        handler?.startCardViewWork(authenticator)
        // The handler starts normal card work first; only unlocked authenticators then get their
        // hideout restarted.
        if (isContainUnlockAuthenticator(authenticator)) {
            restartOtpHideout(viewLifecycleOwner, authenticator)
        }
    }

    fun addAuthenticatorsObserve(
        viewLifecycleOwner: LifecycleOwner,
        observer: Observer<in Set<IAuthenticator>>,
    ) {
        // The observer follows the given lifecycle and receives the merged set each time postList
        // posts it.
        authenticators.observe(viewLifecycleOwner, observer)
    }

    fun restartOtpHideout(
        viewLifecycleOwner: LifecycleOwner,
        authenticator: IAuthenticator,
    ) {
        Logger.i("restartOtpHideout")
        val handler = getUIHandler(authenticator)
        handler?.restartOtpHideout(
                authenticator,
                viewLifecycleOwner,
        ) {
            Logger.i("unlock hideout done = $it")
            // A false result drops the id, so later startCardViewWork calls do not restart the
            // hideout for it.
            if (!it) {
                unlockedAuthIds.remove(authenticator.id)
            }
        }
    }
}
