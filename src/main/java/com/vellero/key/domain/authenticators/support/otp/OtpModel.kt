/*
 * Holds one TOTP configuration: the raw and encoded secret, format, timing, identity fields and
 * the algorithm.
 */
package com.vellero.key.domain.authenticators.support.otp

import com.vellero.key.domain.algorithms.OtpAlgorithm
import com.vellero.key.framework.utils.OtpGenerationUtils

data class OtpModel (
    var secret: ByteArray? = null,
    var encodedSecret: String? = null,
    var digits: Int,
    var period: Int,
    var hideout: Long = OtpFactory.TOTP_DEFAULT_PERIOD.toLong(),
    var label: String? = null,
    var issuer: String?,
    var algorithm: OtpAlgorithm,
    val login: String?
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it; the generator starts as null.
     */
    var totpGeneration: OtpGenerationUtils? = null

}
