/*
 * Contract for starting, showing and hiding an authenticator's OTP, restartHideout, and a blocked
 * flag.
 */
package com.vellero.key.usecases.authenticators.authenticator_handler

import com.vellero.key.domain.authenticators.IAuthenticator

interface IOtpHandler {
    fun startOtp(auth: IAuthenticator?)
    fun showOtp(auth: IAuthenticator?)
    fun restartHideout(auth: IAuthenticator)
    fun showOtp()
    fun hideOtp()
    val isBlocked: Boolean
}
