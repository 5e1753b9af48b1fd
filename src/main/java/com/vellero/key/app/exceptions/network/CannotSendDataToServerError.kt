/*
 * Send failure error described by the error_network_send_data_to_server string, resolved from the
 * given Context at construction.
 */
package com.vellero.key.app.exceptions.network

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError

class CannotSendDataToServerError(context: Context) : BaseAKError(context) {
    override var description: String = context.getString(R.string.error_network_send_data_to_server)
}
