/*
 * Resolves an authenticator: the first handler from ServiceUseCase whose check accepts the type
 * builds it from the key, giving null when no handler matches.
 */
package com.vellero.key.presenter.view_model

import androidx.lifecycle.ViewModel

import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.usecases.ServiceUseCase

class AuthenticatorViewModel: ViewModel() {

    fun getAuthenticator(authenticatorType: AuthenticatorType, key: String?): IAuthenticator? =
        ServiceUseCase.getAuthenticatorHandlers().firstOrNull { it.check(authenticatorType) }?.getAuthenticator(key)
}
