/*
 * Builds detailedDescription from the inherited invalid_data_format_error description, a colon and
 * a space, then the base64 requirement string.
 */
package com.vellero.key.app.exceptions.parsing

import android.content.Context
import com.vellero.key.R

class NotBase64Error(context: Context) : InvalidDataFormatError(context) {
    override var detailedDescription: String = description + ": " + context.resources.getString(R.string.secret_must_be_base64_string)
}
