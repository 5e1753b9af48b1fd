/*
 * Holds one AirKey account: its private key and X.509 certificate, server and user fields, and OTP
 * settings through IAKOtpSupporting. Identity is derived. id is recomputed from serverUrl and
 * userName on each read, and equality compares only that id. A LiveData state starting at WORKING
 * lets observers follow the authenticator. view, icons and registrationDate are set after
 * construction.
 */
package com.vellero.key.domain.authenticators.airkey

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.domain.authenticators.support.otp.IAKOtpSupporting
import com.vellero.key.domain.authenticators.support.otp.OtpModel
import com.vellero.key.framework.utils.AppUtils
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.presenter.custom_view.authenticator_card_view.AuthenticatorCardView
import java.io.Serializable
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.Date

data class AirKeyAuthenticatorModel(
    val privateKey: PrivateKey,
    val certificate: X509Certificate,
    val keyAlias: String?,
    override var senderId: String?,
    override var serverUrl: String?,
    override val type: String = "Certificate",
    override var serverName: String?,
    override var userName: String?,
    override var customServerName: String?,
    override val otpUrl: String? = null,
    override var otp: OtpModel? = null,
    override var otpUnlockMethod: UnlockUtils.UnlockMethod,
) :
    IAuthenticator, Serializable, IAKOtpSupporting {

    /**
     * serverUrl and userName are mutable, so changing either one changes id, and with it equality
     * and toString.
     */
    override val id: String get() = AppUtils.getAKId(serverUrl, userName)

    override val isBlocking: Boolean
        get() = true

    override var registrationDate: Date? = null

    var serverIcon: Bitmap? = null

    var userPhoto: Bitmap? = null

    override var view: AuthenticatorCardView? = null

    override val authenticatorType: AuthenticatorType = AuthenticatorType.AirKey

    /**
     * Текущее состояние аутентификатора.
     */
    val state: MutableLiveData<AirKeyAuthenticatorState> =
        MutableLiveData(AirKeyAuthenticatorState.WORKING)

    /**
     * Установка id аутенфификатора. Игнорирует переданное значение: id вычисляется
     * из адреса сервера и имени пользователя.
     */
    fun setId(value: String) {}

    /**
     * Any other type, including other IAuthenticator implementations, is never equal. Two models
     * with the same server URL and user name are equal whatever their keys or certificates.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is AirKeyAuthenticatorModel) {
            return false
        }
        return other.id == this.id
    }

    override fun toString(): String = id
}
