/*
 * Registration failure error whose description is the registration_error string, resolved from the
 * given Context when the object is built.
 */
package com.vellero.key.app.exceptions.handlers

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError

class RegistrationError(context: Context) : BaseAKError(context) {
    override var description: String = context.resources.getString(R.string.registration_error)
}
