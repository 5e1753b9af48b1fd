/*
 * Contract for cards that show one-time codes: start, show or hide the code display, set its text,
 * and expose the model and unlock method.
 */
package com.vellero.key.presenter.custom_view.authenticator_card_view

import com.vellero.key.domain.authenticators.support.otp.OtpModel
import com.vellero.key.framework.utils.UnlockUtils

interface ICardOtpSupported {
    fun startOtp()
    fun setCode(num: String)
    fun hideOtp()
    fun showOtp()
    val otp: OtpModel?
    val otpUnlockMethod: UnlockUtils.UnlockMethod?
}
