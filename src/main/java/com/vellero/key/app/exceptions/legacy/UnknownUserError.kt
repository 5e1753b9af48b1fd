/*
 * Passes AkError.UnknownUser._value to BaseAKError and uses the error_network_server_status_code_3
 * string as its description.
 */
package com.vellero.key.app.exceptions.legacy

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.domain.api.AkError

class UnknownUserError(context: Context) : BaseAKError(context, AkError.UnknownUser._value) {
    override var description: String = context.resources.getString(R.string.error_network_server_status_code_3)
}
