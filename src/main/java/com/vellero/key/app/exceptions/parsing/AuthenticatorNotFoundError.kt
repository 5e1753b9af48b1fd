/*
 * Passes AkError.IncorrectParameter._value to BaseAKError and uses the authenticator_not_found
 * string as its description.
 */
package com.vellero.key.app.exceptions.parsing

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.domain.api.AkError

class AuthenticatorNotFoundError(context: Context) : BaseAKError(context, AkError.IncorrectParameter._value) {
    override var description: String = context.resources.getString(R.string.authenticator_not_found)
}
