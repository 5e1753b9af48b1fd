/*
 * Holds the state behind a content list screen for one authenticator and delegates each request to
 * handlers chosen at setup. initContent must run first: it picks the authenticator handler for the
 * given type, and from that handler the UI handler for the content type and the authenticator for
 * the key. Every later method goes through those fields and returns null or an empty string, or
 * does nothing, while they are unset. Loaded items arrive asynchronously through a callback and
 * are published on the content LiveData.
 */
package com.vellero.key.presenter.ui.content_list

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import com.vellero.key.R
import com.vellero.key.domain.ContentType
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.ui.content_list.list.EmptyContentViewHolder
import com.vellero.key.presenter.ui.content_list.ui_handler.IContentListUIHandler
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.authenticators.authenticator_handler.IAuthenticatorHandler
import com.vellero.key.usecases.authenticators.content_handler.IAuthenticatorContentHandler

class EmptyContentListUIViewModel : ViewModel() {
    private var handler: IAuthenticatorHandler? = null
    private var uiHandler : IContentListUIHandler? = null
    private var authenticator: IAuthenticator? = null
    /**
     * Backing list for content; it holds no value until the first successful load.
     */
    private val contents = MutableLiveData<MutableList<Any>>()
    val errorMsg = MutableLiveData<String>()
    val content: MutableLiveData<MutableList<Any>>
        get() = contents

    fun initContent(
        navController: NavController,
        lifecycleOwner: LifecycleOwner,
        authenticatorType: AuthenticatorType,
        authenticatorKey: String?,
        contentType: ContentType
    ) {
        // Handlers are tried in the order ServiceUseCase returns them and the first whose check
        // accepts the type wins; the break stops a later match from replacing it, and if none
        // matches the fields keep their previous values.
        for (h in ServiceUseCase.getAuthenticatorHandlers()) {
            if (h.check(authenticatorType)) {
                handler = h
                uiHandler = h.getContentListUIHandler(contentType)
                authenticator = h.getAuthenticator(authenticatorKey)
                // Go back to the certificate list once this authenticator is no longer present
                h.observeAuthenticator(lifecycleOwner, {
                    // The observer receives an untyped value, which is treated as a map from
                    // authenticator key to authenticator.
                    @Suppress("UNCHECKED_CAST")
                    it as Map<String, IAuthenticator>?
                    if (it?.containsKey(authenticatorKey) == false) {
                        try {
                            // inclusive false pops the destinations above certificate_list but
                            // keeps certificate_list itself on the stack.
                            navController.popBackStack(R.id.certificate_list, false)
                        } catch (e: Exception) {
                            // Navigation failures are logged rather than thrown, so they do not
                            // escape the observer callback.
                            Logger.e(e)
                        }
                    }
                })
                break
            }
        }
    }

    fun getTitle(context: Context): String? {
        return uiHandler?.getTitle(context)
    }

    fun getItemTitle(context: Context, contentItem: Any): String {
        val auth = authenticator
        return if (auth != null) {
            // Falls back to an empty string when the authenticator or UI handler is unset or the
            // UI handler returns null, so callers always get a non-null title.
            uiHandler?.getItemTitle(context, auth, contentItem)?: ""
        } else {
            ""
        }
    }

    fun getItemDescription(context: Context, contentItem: Any): String? {
        val auth = authenticator
        return if (auth != null) {
            uiHandler?.getItemDescription(context, auth, contentItem)
        } else {
            null
        }
    }

    fun loadContentList(context: Context) {
        // Does nothing until initContent has found an authenticator.
        authenticator?.let { auth ->
            uiHandler?.loadContentList(context, auth, object : IAuthenticatorContentHandler.LoadContentCallback {
                override fun <T> onSuccess(loadContent: MutableList<T>) {
                    @Suppress("UNCHECKED_CAST")
                    contents.postValue(loadContent.toMutableList() as MutableList<Any>)
                    Logger.i("load list: $loadContent")
                }

                override fun onFailed(errorMsg: String) {
                    // A failure is only logged, and content keeps its previous value.
                    Logger.e("Error load contents: $errorMsg")
                }
            })
        }
    }

    fun onClickItemHandler(activity: Activity, contentItem: Any) {
        authenticator?.let { auth->
            uiHandler?.clickHandler(activity, auth, contentItem)
        }
    }

    fun customizeContentItem(context: Context, contentItem: Any, holder: EmptyContentViewHolder) {
        // Unlike the other item methods, this needs only the UI handler, not an authenticator.
        uiHandler?.customizeContentItem(context, contentItem, holder)
    }
}
