/*
 * Keeps the inherited description and IncorrectParameter code, and sets detailedDescription to the
 * certificate_is_not_in_pem_format string.
 */
package com.vellero.key.app.exceptions.parsing

import android.content.Context
import com.vellero.key.R

class WrongCertificateFormatError(context: Context) : InvalidDataFormatError(context) {
    override var detailedDescription: String = context.resources.getString(R.string.certificate_is_not_in_pem_format)
}
