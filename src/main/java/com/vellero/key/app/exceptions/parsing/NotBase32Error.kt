/*
 * Builds detailedDescription from the inherited invalid_data_format_error description, a colon and
 * a space, then the base32 requirement string.
 */
package com.vellero.key.app.exceptions.parsing

import android.content.Context
import com.vellero.key.R

class NotBase32Error(context: Context) : InvalidDataFormatError(context) {
    /**
     * Superclass initializers run first, so description already holds the parent's text when this
     * initializer reads it.
     */
    override var detailedDescription: String = description + ": " + context.resources.getString(R.string.secret_must_be_base32_string)
}
