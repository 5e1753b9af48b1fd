/*
 * Passes AkError.InternalError._value to BaseAKError and uses the unknown_hash_algorithm string as
 * its description.
 */
package com.vellero.key.app.exceptions.parsing

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.domain.api.AkError

class UnknownHashAlgorithmError(context: Context) : BaseAKError(context, AkError.InternalError._value) {
    override var description: String = context.resources.getString(R.string.unknown_hash_algorithm)
}
