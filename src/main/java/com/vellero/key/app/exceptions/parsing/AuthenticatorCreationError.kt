/*
 * Open base for authenticator-creation failures; it passes AkError.InternalError._value to
 * BaseAKError and sets the authenticator_creation_error description, which subclasses may replace.
 */
package com.vellero.key.app.exceptions.parsing

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.domain.api.AkError

open class AuthenticatorCreationError(context: Context) : BaseAKError(context, AkError.InternalError._value) {
    override var description: String = context.resources.getString(R.string.authenticator_creation_error)
}
