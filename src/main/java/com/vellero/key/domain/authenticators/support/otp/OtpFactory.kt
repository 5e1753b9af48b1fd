/*
 * Builds TOTP OtpModel instances either from an otpauth-style URL or from separate arguments.
 * makeOTPByUrl rewrites the scheme to http so java.net.URL and Uri can parse it, and requires the
 * host to be "totp". It then decodes the Base32 secret, and when an iv parameter is present it
 * first AES-decrypts the secret with a hex key from PasswordManager. Issuer and user name come
 * from the query or from the label before its first colon. Checks made before each try block throw
 * to the caller, while failures inside it are logged and give null.
 */
package com.vellero.key.domain.authenticators.support.otp

import android.content.Context
import android.net.Uri
import com.vellero.key.domain.algorithms.OtpAlgorithm
import com.vellero.key.framework.storage.shared_preference.PasswordManager
import com.vellero.key.framework.utils.decrypt
import com.vellero.key.framework.utils.hexStringToByteArray
import com.vellero.key.framework.wrappers.logging.Logger
import java.net.URL
import java.util.Locale
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.apache.commons.codec.binary.Base32

object OtpFactory {

    /**
     * Public because OtpModel uses it as its hideout default; makeOTPByUrl also uses it as the
     * hideout default.
     */
    const val TOTP_DEFAULT_PERIOD: Int = 30
    private const val HOTP_DEFAULT_COUNTER: Long = 0
    private const val DEFAULT_DIGITS: Int = 6
    /**
     * Used as the hideout default only by makeOTPByArgs.
     */
    private const val DEFAULT_HIDEOUT: Long = 30

    private const val IV_KEY = "iv"
    private const val SECRET_KEY = "secret"
    private const val PERIOD_KEY = "period"
    private const val TYPE_KEY = "type"
    private const val ALGORITHM_KEY = "algorithm"
    private const val LABEL_KEY = "Indeed-Id"
    private const val ISSUER_KEY = "issuer"
    private const val HIDEOUT_KEY = "hideout"
    private const val DIGITS_KEY = "digits"
    private const val ENCRYPTED_OTPAUTH_PROTOCOL = "encryptedotpauth"
    private const val OTPAUTH_PROTOCOL = "otpauth"
    private const val HTTP_PROTOCOL = "http"
    private const val DEFAULT_ISSUER = "Indeed AM"

    /**
     * Takes the label prefix before the first colon, e.g. path "/Acme:alice" becomes "Acme:alice"
     * and then "Acme". Returns null when the path is null or has no colon.
     */
    private fun getLabelIssuer(uri: Uri): String? {
        val emptyIssuerRegex = Regex(":.*")
        val path = uri.path
        if (path != null) {
            if (!path.contains(':')) {
                return null
            }
            // Every slash is removed, not only the leading one, before ":.*" cuts from the first
            // colon to the end.
            return emptyIssuerRegex.replace(path.replace("/", ""), "")
        }
        return null
    }

    private fun getIssuerParam(uri: Uri): String? {
        return uri.getQueryParameter(ISSUER_KEY)
    }

    /**
     * An issuer query parameter wins over the label prefix, and DEFAULT_ISSUER is used only when
     * both are null.
     */
    fun getIssuer(uri: Uri): String {
        return getIssuerParam(uri) ?: getLabelIssuer(uri) ?: DEFAULT_ISSUER
    }

    /**
     * Drops the leading slash, then removes the issuer prefix and one colon. For example,
     * "/Acme:alice" gives "alice", and "/alice" stays "alice".
     */
    fun getUserName(uri: Uri): String? {
        var userName = uri.path?.replaceFirst("/", "")
        getLabelIssuer(uri)?.let {
            userName = userName?.replaceFirst(it, "")?.replaceFirst(":", "")
        }
        return userName
    }

    @Throws(Exception::class)
    fun makeOTPByUrl(context: Context, data: String?): OtpModel? {
        val url = data?.replaceFirst(ENCRYPTED_OTPAUTH_PROTOCOL.toRegex(RegexOption.IGNORE_CASE), HTTP_PROTOCOL)
            ?.replaceFirst(OTPAUTH_PROTOCOL.toRegex(RegexOption.IGNORE_CASE), HTTP_PROTOCOL)
        val uri = Uri.parse(url)
        // The URL object is used only to read the protocol and the host, which is the OTP type
        // segment after "//".
        val tempUrl = URL(url)
        if (HTTP_PROTOCOL != tempUrl.protocol) {
            Logger.e("Invalid protocol: ${tempUrl.protocol}")
            throw Exception("Invalid protocol")
        } else if ("totp" != tempUrl.host) {
            throw Exception("Не удалось инициализировать TOTP-аутентификатор из URL: $tempUrl")
        }
        // Thrown before the try block, so the caller gets the exception and not null.
        val secretBytesStr = uri.getQueryParameter(SECRET_KEY) ?: throw Exception("Secret is missing")
        val secretIv = uri.getQueryParameter(IV_KEY)
        val secretBytes = if (secretIv != null) {
            // Upper-casing with Locale.ROOT makes lower-case input decode the same as upper-case
            // input, whatever the device locale.
            val secretIvBytes = Base32().decode(secretIv.uppercase(Locale.ROOT)) ?: throw Exception("iv is null")
            val secretBytesEnc = Base32().decode(secretBytesStr.uppercase(Locale.ROOT))
            if (secretBytesEnc.isEmpty()) {
                throw Exception("secret is empty")
            }
            val ivSpec = IvParameterSpec(secretIvBytes)
            // The derived key is stored as hex and converted to raw AES key bytes. If no key is
            // stored, the call throws.
            val indeedOtpDerivedKey =
                PasswordManager(context.applicationContext).getIndeedOtpDerivedKey()?.hexStringToByteArray()
                    ?: throw Exception("indeedOtpDerivedKey is null")
            // The decrypted result is itself Base32 text, so it is decoded a second time to get
            // the raw secret bytes.
            val secretBytes = Base32().decode(decrypt(SecretKeySpec(indeedOtpDerivedKey, "AES"), ivSpec, secretBytesEnc))
            secretBytes ?: throw Exception("data is null")
        } else {
            Base32().decode(secretBytesStr.uppercase(Locale.ROOT))
        }
        // This applies to both branches: a secret that decodes to nothing is rejected.
        if (secretBytes.isEmpty())
            throw Exception("Secret is missing")

        // Parsed outside the try block, so a non-numeric period throws a NumberFormatException to
        // the caller.
        val period = uri.getQueryParameter(PERIOD_KEY)?.toInt() ?: TOTP_DEFAULT_PERIOD
        if (period == 0) {
            throw Exception("Period can't be equal to zero")
        }
        // From here on, any exception is logged and the method returns null.
        try {
            // Keeps the issuer prefix, e.g. "Acme:alice", unlike getUserName.
            val initializedLabel = uri.path?.substring(1) ?: throw Exception("Label is missing")
            val initializedIssuer = getIssuer(uri)
            val algorithm =
                when (uri.getQueryParameter(ALGORITHM_KEY)?.uppercase(Locale.ROOT)) {
                    OtpAlgorithm.SHA1.toString() -> {
                        OtpAlgorithm.SHA1
                    }

                    OtpAlgorithm.SHA256.toString() -> {
                        OtpAlgorithm.SHA256
                    }

                    OtpAlgorithm.SHA512.toString() -> {
                        OtpAlgorithm.SHA512
                    }

                    else -> {
                        OtpAlgorithm.SHA1
                    }
                }
            val digitsCount =
                uri.getQueryParameter(DIGITS_KEY)?.toInt() ?: DEFAULT_DIGITS
            val initializedHideout = uri.getQueryParameter(HIDEOUT_KEY)?.toLong() ?: TOTP_DEFAULT_PERIOD.toLong()
            val login = getUserName(uri)
            // encodedSecret gets the raw query value, so for an encrypted URL it holds the
            // encrypted Base32 text and not the plain secret.
            return OtpModel(
                secretBytes,
                secretBytesStr,
                digitsCount,
                period,
                initializedHideout,
                initializedLabel,
                initializedIssuer,
                algorithm,
                login
            )
        } catch (e: Exception) {
            Logger.e(e)
        }
        return null
    }

    /**
     * The label is always null here, and the algorithm must be given explicitly. The period check
     * and secret decoding throw to the caller, while later errors are logged and give null.
     */
    @Throws(Exception::class)
    fun makeOTPByArgs(
        secret: String,
        issuer: String?,
        algorithm: String?,
        digits: Int?,
        hideout: Long?,
        period: Int?,
        login: String?
    ): OtpModel? {
        val period = period ?: TOTP_DEFAULT_PERIOD
        if (period == 0) {
            throw Exception("Period can't be equal to zero")
        }
        val secretBytes = Base32().decode(secret.uppercase(Locale.ROOT))
        try {
            val algorithmType = when (algorithm?.uppercase(Locale.ROOT)) {
                OtpAlgorithm.SHA1.toString() -> {
                    OtpAlgorithm.SHA1
                }

                OtpAlgorithm.SHA256.toString() -> {
                    OtpAlgorithm.SHA256
                }

                OtpAlgorithm.SHA512.toString() -> {
                    OtpAlgorithm.SHA512
                }

                else -> {
                    // Caught by the handler below, so a null or unknown algorithm makes the method
                    // return null rather than throw.
                    throw Exception("Unknown algorithm")
                }
            }
            val digitsCount = digits ?: DEFAULT_DIGITS
            val hideOutValue = hideout ?: DEFAULT_HIDEOUT
            return OtpModel(
                secretBytes, secret, digitsCount, period, hideOutValue, null,
                issuer, algorithmType, login
            )

        } catch (e: Exception) {
            Logger.e(e)
        }
        return null
    }
}
