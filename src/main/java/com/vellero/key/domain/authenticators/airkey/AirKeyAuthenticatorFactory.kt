/*
 * Builds an AirKeyAuthenticatorModel from a key, a certificate and account fields, and leaves
 * type, otpUrl and otp at the model's defaults.
 */
package com.vellero.key.domain.authenticators.airkey

import com.vellero.key.framework.utils.UnlockUtils
import java.security.PrivateKey
import java.security.cert.X509Certificate

object AirKeyAuthenticatorFactory {

    fun createAirKeyCertificate(
        privateKey: PrivateKey, keyAlias: String?, certificate: X509Certificate,
        userId: String?, serverUrl: String?, serverName: String?, userName: String?,
        otpUnlockMethod: UnlockUtils.UnlockMethod?, customServerName: String?
    ): AirKeyAuthenticatorModel {
        // Positional arguments follow the model's order, so the certificate comes before keyAlias
        // and userId becomes senderId. A null unlock method becomes NONE because the model needs a
        // non-null value.
        return AirKeyAuthenticatorModel(
            privateKey, certificate, keyAlias, userId, serverUrl,
            serverName = serverName,
            userName = userName,
            customServerName = customServerName,
            otpUnlockMethod = otpUnlockMethod ?: UnlockUtils.UnlockMethod.NONE
        )
    }
}
