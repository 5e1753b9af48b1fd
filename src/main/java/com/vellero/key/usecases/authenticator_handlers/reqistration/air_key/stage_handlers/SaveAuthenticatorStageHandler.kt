/*
 * Turns the server's registration payload into a saved AirKey authenticator and reports success
 * back to the server. createCertificateSaving parses a CertificateSavingDataResponse, which
 * supplies the PEM certificate and user name that createAirKeyAuthenticator needs. That method
 * returns a model left in the NO_CERTIFICATE state, and updateWorkedState moves it to WORKING.
 * Server calls go through AMServerRequestHandler, while storage and state changes go through
 * AirKeyAuthenticatorUseCase.
 */
package com.vellero.key.usecases.authenticator_handlers.reqistration.air_key.stage_handlers

import android.content.Context

import com.vellero.key.app.exceptions.legacy.ParsingError
import com.vellero.key.app.exceptions.parsing.AuthenticatorCreationError
import com.vellero.key.app.exceptions.parsing.AuthenticatorNotFoundError
import com.vellero.key.app.exceptions.parsing.WrongCertificateFormatError
import com.vellero.key.domain.api.AkError
import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.domain.api.data_json.respose_data.saving.CertificateSavingDataFactory
import com.vellero.key.domain.api.data_json.respose_data.saving.CertificateSavingDataResponse
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorModel
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorState
import com.vellero.key.domain.authenticators.support.otp.OtpFactory
import com.vellero.key.framework.utils.Base64Utils
import com.vellero.key.framework.utils.DateTimeUtils
import com.vellero.key.framework.utils.PKCSUtil
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.authenticator_handlers.entities.ServerUser
import com.vellero.key.usecases.authenticator_handlers.helper_handlers.AMServerRequestHandler
import com.vellero.key.usecases.authenticators.AirKeyAuthenticatorUseCase

import javax.security.cert.CertificateException

class SaveAuthenticatorStageHandler(private val amServerRequestHandler: AMServerRequestHandler
                                    , private val airKeyAuthenticatorUseCase: AirKeyAuthenticatorUseCase) {
    /**
     * Returns the parsed saving data only when the response has a non-empty data string and the
     * factory yields a non-null result. An empty string, a null factory result or any exception
     * thrown while parsing all end in ParsingError, and the original exception is only logged.
     */
    fun createCertificateSaving(context : Context, apiData : APIData): CertificateSavingDataResponse{
        try {
            val dataString = apiData.dataString
            if (!dataString.isNullOrEmpty()){
                Logger.i("Registration handler: Parse api data response")
                CertificateSavingDataFactory.createCertificateSaving(dataString, apiData.sourceData)?.let {
                    return it
                }
            } else {
                Logger.e("Registration handler: Api data response parsing is error: data string from response is null")
            }
        }catch (e: Exception){
            Logger.e(e)
        }
        throw ParsingError(context)
    }

    fun createAirKeyAuthenticator(context: Context, serverUser: ServerUser, certificateSavingDataResponse: CertificateSavingDataResponse): AirKeyAuthenticatorModel {
        try {
            Logger.i("Registration handler: Create x509Certificate")
            // A missing cert throws WrongCertificateFormatError before any PEM parsing happens;
            // one of the catches below then logs it and rethrows it.
            val x509Certificate = PKCSUtil.getX509CertificateFromPem(context, certificateSavingDataResponse.cert ?: throw WrongCertificateFormatError(context))
            Logger.i("Registration handler: Generate AirKey authenticator")
            val authenticator : AirKeyAuthenticatorModel? = airKeyAuthenticatorUseCase.generateNewAirKeyAuthenticator(context, x509Certificate, serverUser.serverUrl, serverUser.userId, certificateSavingDataResponse.userName)
            if (authenticator != null){
                // The stored open data for the new id fills the display fields; when there is no
                // record, each helper below is given a null argument.
                val akOpenInfoRoom = airKeyAuthenticatorUseCase.getAKOpenData(authenticator.id)
                authenticator.serverIcon = Base64Utils.decodeBase64Bitmap(akOpenInfoRoom?.serverIconB64)
                authenticator.userPhoto = Base64Utils.decodeBase64Bitmap(akOpenInfoRoom?.userPhotoB64)
                authenticator.serverName = akOpenInfoRoom?.serverName
                authenticator.customServerName = akOpenInfoRoom?.customServerName
                // Runs after serverName and customServerName are set, so the use case receives the
                // names just read from storage.
                airKeyAuthenticatorUseCase.saveServerName(context, authenticator)
                authenticator.registrationDate = DateTimeUtils.getDateFromString(akOpenInfoRoom?.registrationDate)
                val otpEncodedSecret = airKeyAuthenticatorUseCase.getOtpEncodedSecret(context, authenticator.id)
                authenticator.otpUnlockMethod = airKeyAuthenticatorUseCase.getOtpUnlockMethod(context, authenticator.id)
                // An OTP is built only when both the encoded secret and the open data exist;
                // otherwise the model gets a null otp. The stored digits, hideout and period are
                // converted to Int, Long and Int, and a null value stays null.
                val otp = if (otpEncodedSecret != null && akOpenInfoRoom != null) OtpFactory.makeOTPByArgs(
                        otpEncodedSecret,
                        null,
                        akOpenInfoRoom.otpAlgorithm,
                        akOpenInfoRoom.otpDigits?.toInt(),
                        akOpenInfoRoom.hideout?.toLong(),
                        akOpenInfoRoom.otpPeriod?.toInt(),
                        null
                ) else null
                authenticator.otp = otp
                // The model is marked NO_CERTIFICATE before it is returned; updateWorkedState is
                // the step that later moves it to WORKING.
                airKeyAuthenticatorUseCase.updateState(authenticator, AirKeyAuthenticatorState.NO_CERTIFICATE)
                return authenticator
            }else{
                throw AuthenticatorNotFoundError(context)
            }
        } catch (e: CertificateException){
            Logger.e(e)
            throw e
        } catch (e: AuthenticatorNotFoundError){
            Logger.e("Registration handler: AirKey authenticator generation is failed. AK is null")
            throw AuthenticatorCreationError(context)
        } catch (e: Exception){
            Logger.e(e)
            throw e
        }
    }

    fun updateWorkedState(akAuthenticator: AirKeyAuthenticatorModel){
        airKeyAuthenticatorUseCase.updateState(akAuthenticator, AirKeyAuthenticatorState.WORKING)
    }

    /**
     * Reports AkError.Ok for the user's dataId to the server. Exceptions from the request handler
     * are not caught here and reach the caller.
     */
    suspend fun sendOkResultToServer(context: Context, serverUser: ServerUser, senderId : String?, appId : String?) {
        Logger.i("Registration handler: Ok result sending to server")
        amServerRequestHandler.sendResponseForServer(context, serverUser, AkError.Ok._value, serverUser.dataId,
                senderId, appId)
        Logger.i("Registration handler: Ok result sending is success")
    }
}
