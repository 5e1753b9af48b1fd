/*
 * QR code error described by the certificates_error_wrong_qr_code string, resolved from the given
 * Context at construction.
 */
package com.vellero.key.app.exceptions.legacy

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError

class WrongQRCodeError(context: Context) : BaseAKError(context) {
    override var description: String = context.getString(R.string.certificates_error_wrong_qr_code)
}
