/*
 * Exposes an OTP URL, a blocking flag, an unlock method and a settable parsed OtpModel.
 */
package com.vellero.key.domain.authenticators.support.otp

import com.vellero.key.framework.utils.UnlockUtils

interface IAKOtpSupporting {
    val otpUrl: String?

    val isBlocking: Boolean

    val otpUnlockMethod: UnlockUtils.UnlockMethod?

    var otp: OtpModel?
}
