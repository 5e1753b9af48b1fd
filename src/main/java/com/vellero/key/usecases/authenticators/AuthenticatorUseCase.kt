/*
 * Declares the operations an authenticator type supports on an IAuthenticator: reading and writing
 * its server and custom server names, user name, registration date, address and icon, and saving
 * or deleting its stored data. Every method accepts a nullable authenticator, and four of them
 * also take a Context.
 */
package com.vellero.key.usecases.authenticators

import android.content.Context
import android.graphics.Bitmap

import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.authenticators.IAuthenticator

import java.util.Date

interface AuthenticatorUseCase {
    fun getType(authenticator: IAuthenticator?): AuthenticatorType
    fun getServerName(authenticator: IAuthenticator?): String?
    fun setServerName(authenticator: IAuthenticator?, serverName: String?)
    fun getCustomServerName(authenticator: IAuthenticator?): String?
    fun setCustomServerName(authenticator: IAuthenticator?, customServerName: String?)
    fun getUserName(authenticator: IAuthenticator?): String?
    fun getRegistrationDate(context: Context, authenticator: IAuthenticator?): Date?
    fun deleteAllDataAboutAuthenticator(context: Context, authenticator: IAuthenticator?)

    /**
     * Implementations may answer null here; the TOTP implementation does so for both address and
     * icon.
     */
    fun getServerAddress(authenticator: IAuthenticator?): String?
    fun saveServerName(context: Context, authenticator: IAuthenticator?)
    fun getServerIcon(context: Context, authenticator: IAuthenticator?): Bitmap?
}
