/*
 * Sets only detailedDescription, to the json_parsing_error string, leaving description and the
 * error code as BaseAKError provides them.
 */
package com.vellero.key.app.exceptions.parsing

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError

class JsonParsingError(context: Context) : BaseAKError(context) {
    override var detailedDescription: String = context.resources.getString(R.string.json_parsing_error)
}
