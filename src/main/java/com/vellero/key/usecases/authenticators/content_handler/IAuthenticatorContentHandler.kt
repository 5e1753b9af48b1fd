package com.vellero.key.usecases.authenticators.content_handler

/**
 * Loads the content that an authenticator offers for a content list.
 */
interface IAuthenticatorContentHandler {
    interface LoadContentCallback {
        fun <T> onSuccess(loadContent: MutableList<T>)
        fun onFailed(errorMsg: String)
    }
}
