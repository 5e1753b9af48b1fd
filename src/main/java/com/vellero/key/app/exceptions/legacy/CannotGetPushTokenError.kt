/*
 * Error for a missing push token, described by the localized error_no_push_token string.
 */
package com.vellero.key.app.exceptions.legacy

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError

class CannotGetPushTokenError(context: Context) : BaseAKError(context) {
    override var description: String = context.getString(R.string.error_no_push_token)
}
