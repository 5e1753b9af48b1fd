/*
 * Passes AkError.InternalError._value to BaseAKError and uses the sign_operation_has_been_failed
 * string as its description.
 */
package com.vellero.key.app.exceptions.parsing

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.domain.api.AkError

class SignOperationFailedError(context: Context) : BaseAKError(context, AkError.InternalError._value) {
    override var description: String = context.resources.getString(R.string.sign_operation_has_been_failed)
}
