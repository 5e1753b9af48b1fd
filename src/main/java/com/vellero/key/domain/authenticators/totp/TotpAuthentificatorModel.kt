/*
 * Holds one TOTP authenticator: the parsed OTP, its source URL, and mutable registration and
 * server details that are filled in after construction. Identity rests on id alone, so equals,
 * hashCode and toString ignore every other field.
 */
package com.vellero.key.domain.authenticators.totp

import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.domain.authenticators.support.otp.IAKOtpSupporting
import com.vellero.key.domain.authenticators.support.otp.OtpModel
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.presenter.custom_view.authenticator_card_view.AuthenticatorCardView

import java.util.Date

data class TotpAuthentificatorModel(
        override var otp: OtpModel?,
        override val otpUrl: String?,
        override val userName: String?,
        override val id: String
) : IAuthenticator, IAKOtpSupporting {

    override var registrationDate: Date? = null
    override var serverName: String? = null
    override var customServerName: String? = null
    override var view: AuthenticatorCardView? = null
    override val isBlocking: Boolean
        get() = false
    override val otpUnlockMethod: UnlockUtils.UnlockMethod? = UnlockUtils.UnlockMethod.NONE
    override val authenticatorType: AuthenticatorType = AuthenticatorType.TOTP
    override var type: String = "Certificate"


    /**
     * Replaces data-class equality, so two models with the same id but different OTP data count as
     * equal, for example in sets or list lookups.
     */
    override fun equals(other: Any?): Boolean {
        return other is TotpAuthentificatorModel && other.id == this.id
    }

    override fun toString(): String {
        return id
    }
    override var serverUrl: String? = null
    override var senderId: String? = null

    /**
     * Hashes only id to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

}
