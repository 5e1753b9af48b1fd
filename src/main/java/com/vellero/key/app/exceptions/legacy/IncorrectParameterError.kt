/*
 * Passes AkError.IncorrectParameter._value to BaseAKError and takes its description from the
 * error_network_server_status_code_7 string resource.
 */
package com.vellero.key.app.exceptions.legacy

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.domain.api.AkError

class IncorrectParameterError(context: Context) : BaseAKError(context, AkError.IncorrectParameter._value) {
    override var description: String = context.resources.getString(R.string.error_network_server_status_code_7)
}
