/*
 * Open base for malformed-input errors; it passes AkError.IncorrectParameter._value to
 * BaseAKError, and subclasses reuse this description or build on it in detailedDescription.
 */
package com.vellero.key.app.exceptions.parsing

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.domain.api.AkError

open class InvalidDataFormatError(context: Context) : BaseAKError(context, AkError.IncorrectParameter._value) {
    override var description: String = context.resources.getString(R.string.invalid_data_format_error)
}
