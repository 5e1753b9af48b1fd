/*
 * Builds a TOTP authenticator model from an OTP URL string, keeping the raw string next to its
 * parsed form and login.
 */
package com.vellero.key.domain.authenticators.totp

import android.content.Context

import com.vellero.key.domain.authenticators.support.otp.OtpFactory

import java.util.Calendar

object TotpAuthenticatorFactory {
    fun makeTotpAuthenticator(context: Context, id: String, data: String?): TotpAuthentificatorModel {
        val totpModel = OtpFactory.makeOTPByUrl(context, data)

        return TotpAuthentificatorModel(totpModel, data,  userName =  totpModel?.login ,id = id).apply {
            // Stamped with the current time when the model is created.
            registrationDate = Calendar.getInstance().time
        }
    }
}
