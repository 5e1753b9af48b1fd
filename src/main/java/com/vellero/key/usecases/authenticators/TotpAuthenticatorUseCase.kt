/*
 * Implements AuthenticatorUseCase for TOTP authenticators and persists them through
 * TotpAuthenticatorRepository. A record is saved under the model's id with its OTP URL, issuer and
 * a registration date string, and read back by a thumbprint key. Loading reads the URL and title,
 * rebuilds the model with TotpAuthenticatorFactory, overwrites its issuer with the stored title
 * and then parses the stored date. Server name and custom server name are the same field, the OTP
 * issuer, so writing either changes both, while address and icon always come back null.
 */
package com.vellero.key.usecases.authenticators

import android.content.Context
import android.graphics.Bitmap

import com.vellero.key.data.TotpAuthenticatorRepository
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.domain.authenticators.support.otp.IAKOtpSupporting
import com.vellero.key.domain.authenticators.totp.TotpAuthenticatorFactory
import com.vellero.key.domain.authenticators.totp.TotpAuthentificatorModel
import com.vellero.key.framework.utils.DateTimeUtils
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.ServiceUseCase

import java.util.Calendar

class TotpAuthenticatorUseCase(private val totpAuthenticatorRepository: TotpAuthenticatorRepository) :
    AuthenticatorUseCase {
    /**
     * Returns TOTP whatever authenticator is passed, null included.
     */
    override fun getType(authenticator: IAuthenticator?) = AuthenticatorType.TOTP

    /**
     * Null when the authenticator or its otp is null.
     */
    override fun getServerName(authenticator: IAuthenticator?) =
        (authenticator as IAKOtpSupporting?)?.otp?.issuer

    override fun setServerName(authenticator: IAuthenticator?, serverName: String?) {
        (authenticator as IAKOtpSupporting?)?.otp?.issuer = serverName
    }

    /**
     * Custom and plain server name share the issuer field, so a custom name replaces the issuer.
     */
    override fun getCustomServerName(authenticator: IAuthenticator?) = getServerName(authenticator)

    override fun setCustomServerName(authenticator: IAuthenticator?, customServerName: String?) = setServerName(authenticator, customServerName)

    /**
     * Prefers the OTP login for OTP-capable authenticators and falls back to the generic userName
     * otherwise; a null authenticator yields null.
     */
    override fun getUserName(authenticator: IAuthenticator?): String? {
        return if (authenticator is IAKOtpSupporting) {
            authenticator.otp?.login
        } else {
            authenticator?.userName
        }
    }

    override fun getRegistrationDate(context: Context, authenticator: IAuthenticator?) =
        authenticator?.registrationDate

    override fun getServerAddress(authenticator: IAuthenticator?): String? = null

    /**
     * Persists the whole record, taking the issuer from the model, so the name must already be set
     * on it, for example with setServerName. Goes through the instance from ServiceUseCase rather
     * than this one.
     */
    override fun saveServerName(context: Context, authenticator: IAuthenticator?) {
        ServiceUseCase.getTotpAuthenticatorUseCase().storeTotpAuthenticator(
            context,
            authenticator as TotpAuthentificatorModel
        )
    }

    override fun getServerIcon(context: Context, authenticator: IAuthenticator?): Bitmap? = null

    fun storeTotpAuthenticator(
        context: Context,
        totpAuthentificatorModel: TotpAuthentificatorModel?
    ) {
        // A model's own date is formatted with the request format; without a model or a date, the
        // current time is stored in the default format, so a save always records some date.
        val registrationDateStr =
            totpAuthentificatorModel?.registrationDate?.let { DateTimeUtils.getRequestTotpStringFromDate(
                it
            ) } ?: DateTimeUtils.getStringFromDate(Calendar.getInstance().time)
        totpAuthenticatorRepository.saveToSP(
            context,
            totpAuthentificatorModel?.id,
            totpAuthentificatorModel?.otpUrl,
            totpAuthentificatorModel?.otp?.issuer,
            registrationDateStr
        )
    }

    fun getAllOtpThumbprints(context: Context): Set<String> {
        return totpAuthenticatorRepository.getAllTotpAuthenticatorsThumbprints(context)
    }

    /**
     * Order matters: the stored title overrides whatever issuer the factory produced, and the date
     * is parsed only after the model exists.
     */
    fun getTotpAuthenticator(context: Context, fromThumbPrint: String): TotpAuthentificatorModel? {
        val (certUrl, certTitle) = getTotpAuthenticatorUrlTitle(context, fromThumbPrint)
        Logger.i("[AK-482] certUrl stored = ${certUrl != null}")
        Logger.i("[AK-482] certTitle = $certTitle")
        val registrationDateStr = getTotpAuthenticatorRegistrationDate(context, fromThumbPrint)

        val totpAuthentificatorModel =
            TotpAuthenticatorFactory.makeTotpAuthenticator(context, fromThumbPrint, certUrl)
        totpAuthentificatorModel?.otp?.issuer = certTitle
        // Tries the explicit day-first pattern, then the default format of getDateFromString; if
        // both throw, the error is logged and the model keeps the date the factory gave it.
        try {
            val date = registrationDateStr?.let {
                DateTimeUtils.getDateFromString(it, "dd.MM.yyyy HH:mm:ss")
            }
            totpAuthentificatorModel?.registrationDate = date
        } catch (e: Exception) {
            try {
                val date = registrationDateStr?.let {
                    DateTimeUtils.getDateFromString(it)
                }
                totpAuthentificatorModel?.registrationDate = date
            } catch (e: Exception) {
                Logger.e("registrationDateStr = $registrationDateStr, error = $e")
            }
        }
        return totpAuthentificatorModel
    }

    fun getTotpAuthenticatorUrlTitle(context: Context, key: String?): Pair<String?, String?> {
        return totpAuthenticatorRepository.getFromSP(context, key)
    }

    fun getAllTotpAuthenticators(context: Context): List<TotpAuthentificatorModel?> {
        val totpAuthentificatorModelList =
            mutableListOf<TotpAuthentificatorModel?>()
        // A thumbprint whose load throws is logged and skipped, so one broken entry doesn't empty
        // the list; a null model from the factory is still added.
        getAllOtpThumbprints(context).forEach {
            try {
                Logger.i("[AK-482] Trying to get TOTP authenticator")
                totpAuthentificatorModelList.add(getTotpAuthenticator(context, it))
            } catch (ex: Exception) {
                Logger.e(ex)
            }
        }
        return totpAuthentificatorModelList
    }

    /**
     * Backfills a missing date with the current time and persists it, so later reads of the same
     * key return that value rather than a new current time.
     */
    private fun getTotpAuthenticatorRegistrationDate(context: Context, key: String): String {
        var registrationDate = totpAuthenticatorRepository.getRegistrationDateFromSP(context, key)
        if (registrationDate == null) {
            registrationDate =
                DateTimeUtils.getStringFromDate(Calendar.getInstance().time)
            totpAuthenticatorRepository.setRegistrationDateToSP(context, key, registrationDate)
        }
        return registrationDate
    }

    /**
     * Removal is by model id; a null model passes a null id to the repository.
     */
    fun removeTotpAuthenticator(context: Context, totpAuthentificatorModel: TotpAuthentificatorModel?) {
        totpAuthenticatorRepository.remove(context, totpAuthentificatorModel?.id)
    }

    override fun deleteAllDataAboutAuthenticator(
        context: Context,
        authenticator: IAuthenticator?
    ) {
        removeTotpAuthenticator(context, authenticator as TotpAuthentificatorModel?)
    }
}
