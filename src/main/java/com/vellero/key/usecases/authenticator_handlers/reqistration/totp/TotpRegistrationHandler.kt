/*
 * Turns a scanned QR payload into a TOTP authenticator and passes it to the listener. It also
 * tells callers whether a payload parses as an OTP URL. A null build result is only logged, while
 * an exception is logged and rethrown to the caller.
 */
package com.vellero.key.usecases.authenticator_handlers.reqistration.totp

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.vellero.key.domain.authenticators.support.otp.OtpFactory
import com.vellero.key.domain.authenticators.totp.TotpAuthenticatorFactory
import com.vellero.key.domain.authenticators.totp.TotpAuthentificatorModel
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.authenticator_handlers.QRRegistrationHandler

import java.util.UUID

class TotpRegistrationHandler(private val listener: TotpRegistrationHandlerListener) : QRRegistrationHandler {

    interface TotpRegistrationHandlerListener {
        fun onNewAuthenticatorAdded(authenticator: TotpAuthentificatorModel)
    }

    override suspend fun getApiDataByQRCode(
        context: Context,
        fragmentManager: FragmentManager,
        qrCodeData: String
    ) {
        try {
            // Each scan gets a fresh random UUID string as its id, so scanning the same code twice
            // yields two authenticators with different ids.
            val totpAuthenticator = TotpAuthenticatorFactory.makeTotpAuthenticator(context, UUID.randomUUID().toString(), qrCodeData)
            if (totpAuthenticator != null) {
                listener.onNewAuthenticatorAdded(totpAuthenticator)
            }
            else{
                Logger.e("TOTPRequestHandler:totpAuthenticator is null")
            }
        } catch (e: Exception) {
            Logger.e(e)
            throw e
        }
    }

    /**
     * Returns true only when makeOTPByUrl returns without throwing; any exception it throws maps
     * to false, and its result is discarded.
     */
    override fun checkQRCodeType(context: Context, data: String?): Boolean {
        return try {
            OtpFactory.makeOTPByUrl(context, data)
            true
        } catch (e: Exception) {
            false
        }
    }
}
