/*
 * Missing-data error whose description is the localized error_network_missing_data string from the
 * given Context.
 */
package com.vellero.key.app.exceptions.legacy

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError

class MissingDataError(context: Context) : BaseAKError(context) {
    override var description: String = context.getString(R.string.error_network_missing_data)
}
