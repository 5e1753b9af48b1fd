/*
 * Parsing error described by the certificates_error_wrong_parsing string, read from the Context
 * when the object is built.
 */
package com.vellero.key.app.exceptions.legacy

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError

class ParsingError(context: Context): BaseAKError(context) {
    override var description: String = context.getString(R.string.certificates_error_wrong_parsing)
}
