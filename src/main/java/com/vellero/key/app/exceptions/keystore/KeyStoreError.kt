/*
 * Hands the caught Exception on to BaseAKError and describes itself with the localized
 * base_keystore_error string.
 */
package com.vellero.key.app.exceptions.keystore

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError

class KeyStoreError(context: Context, exception: Exception) : BaseAKError(context, exception) {
    override var description: String = context.resources.getString(R.string.base_keystore_error)
}
