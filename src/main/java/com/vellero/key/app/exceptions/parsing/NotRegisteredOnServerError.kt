/*
 * Appends the given server URL, after a single space, to the not_registered_on_server_error text
 * to form the description.
 */
package com.vellero.key.app.exceptions.parsing

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError

class NotRegisteredOnServerError(context: Context, serverUrl: String) : BaseAKError(context) {
    override var description: String = context.resources.getString(R.string.not_registered_on_server_error) + " " + serverUrl
}
