/*
 * Keeps the InternalError code from AuthenticatorCreationError but replaces its description with
 * the cannot_create_cert_request string.
 */
package com.vellero.key.app.exceptions.parsing

import android.content.Context
import com.vellero.key.R

class CannotCreatePkcs10CertRequestError(context: Context) : AuthenticatorCreationError(context) {
    override var description: String = context.resources.getString(R.string.cannot_create_cert_request)
}
