/*
 * Validates a server registration response, builds a cached UI notification from it and saves the
 * first stage of authenticator data. Callers run prepareRegistrationData first, because it throws
 * on data that cannot be parsed or on any key algorithm but RSA. Its model then feeds
 * createCacheNotification. That notification is passed to saveAuthenticatorFirstStageData, which
 * reads its icon and server name, and to saveCacheNotification. Both build and save derive the
 * same akId from the server URL and user name, so they refer to one authenticator.
 */
package com.vellero.key.usecases.authenticator_handlers.reqistration.air_key.stage_handlers

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.handlers.RegistrationError
import com.vellero.key.app.exceptions.legacy.IncorrectParameterError
import com.vellero.key.app.exceptions.parsing.KeyPairGenerationAlgorithmNotSupportedError
import com.vellero.key.data.NotificationRepository
import com.vellero.key.domain.algorithms.KeyGenAlgorithm
import com.vellero.key.domain.api.data_json.respose_data.registration.RegistrationDataModel
import com.vellero.key.domain.notification.cache_qr_notification.CacheQrNotification
import com.vellero.key.domain.notification.cache_qr_notification.CacheQrNotificationField
import com.vellero.key.framework.converter.registration.ConverterRegistrationData
import com.vellero.key.framework.network.retrofit.entity.response.Data
import com.vellero.key.framework.storage.db_room.entity.air_key.AirKeyOpenInfoRoom
import com.vellero.key.framework.utils.AppUtils
import com.vellero.key.framework.utils.DateTimeUtils
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.authenticator_handlers.entities.ServerUser
import com.vellero.key.usecases.authenticators.AirKeyAuthenticatorUseCase
import java.util.Date
import java.util.Locale

class GenerateUINotificationStageHandler(private val airKeyAuthenticatorUseCase: AirKeyAuthenticatorUseCase,
                                         private val cacheQrNotificationRepository: NotificationRepository) {

    /**
     * Returns the parsed model only when the response converts and its algorithm matches the
     * string form of KeyGenAlgorithm.RSA, ignoring case, so "rsa" and "RSA" both pass.
     */
    @Throws(IncorrectParameterError::class, KeyPairGenerationAlgorithmNotSupportedError::class)
    fun prepareRegistrationData(context: Context, responseData: Data?): RegistrationDataModel {
        Logger.i("Registration handler: Parse the received data")

        // A null result means the response could not be converted, so the raw response is logged
        // before IncorrectParameterError is thrown.
        val registrationData = ConverterRegistrationData.fromDataToRegistration(responseData)
        if (registrationData == null) {
            Logger.e("Registration handler: Failed to parse the data. \nReceived data from the server: $responseData")
            throw IncorrectParameterError(context)
        }
        Logger.i("Registration handler: Parse the received data is success")

        val algorithmType = registrationData.algorithmType
        // Lowercasing with Locale.ROOT keeps the comparison independent of the device locale,
        // where rules such as the Turkish dotless i could otherwise change the letters.
        if (algorithmType.toLowerCase(Locale.ROOT) != KeyGenAlgorithm.RSA.toString().toLowerCase(Locale.ROOT)) {
            Logger.e("Registration handler: Algorithm for key pair generation is not specified or not supported. Available algorithm = ${registrationData.algorithmType}")
            throw KeyPairGenerationAlgorithmNotSupportedError(context)
        }
        return registrationData
    }

    /**
     * Builds the notification that the UI shows for a pending key-generation request, with a date
     * field and a message field.
     */
    fun createCacheNotification(context: Context, serverUser: ServerUser, registrationData: RegistrationDataModel): CacheQrNotification {
        val type = context.resources.getString(R.string.authenticator_request_generation_type)
        val text = context.resources.getString(R.string.authenticator_request_generation_text)

        // A null or unformattable creation date does not stop the build: a missing date falls back
        // to a generated one, and a formatting failure gives null, which becomes "" in the
        // notification.
        val showDate = getShowDate(registrationData.creationDateTimeUtc)
        val akId = AppUtils.getAKId(serverUser.serverUrl, registrationData.userName)

        // The stored server name is used only when the response carries no serverName.
        val serverNameFromStorage = airKeyAuthenticatorUseCase.getServerNameFromStorage(akId)

        val fields = mutableSetOf<CacheQrNotificationField>()
        fields.add(CacheQrNotificationField(context.resources.getString(R.string.fragment_bottom_sheet_registration_date), showDate))
        fields.add(CacheQrNotificationField(context.resources.getString(R.string.certificate_request_dialog__message_label), text))

        // The timestamp is when the notification was built, not the server's creation date, which
        // goes only into showDate.
        val creationTimestamp = System.currentTimeMillis()
        // The data id comes from the response first, then from the QR code's dataId on serverUser,
        // and is "" if neither is set.
        val dataId = registrationData.dataId ?: serverUser.dataId ?: ""

        // With a user from QRCodeProcessStageHandler.createServerUser this is the name of
        // HandlerType.Registration; a user with no type gets "AirKey".
        val selector = serverUser.type?.name ?: "AirKey"

        return CacheQrNotification(
                creationTimestamp,
                dataId,
                selector,
                type,
                text,
                registrationData.serverName
                        ?: serverNameFromStorage,
                registrationData.userName,
                showDate ?: "",
                fields,
                registrationData.dataFields,
                registrationData.serverIconBase64,
                serverUser.serverUrl,
                serverUser.serverUrl,
                serverUser.userId,
                registrationData.resultId,
                registrationData.senderId,
                registrationData.appId,
                registrationData.keySize?.toInt())
    }

    /**
     * Must be called with the notification from createCacheNotification for the same registration
     * data, since the saved icon and server name are read from it.
     */
    fun saveAuthenticatorFirstStageData(context: Context, serverUser: ServerUser, cacheQrNotification: CacheQrNotification, registrationData: RegistrationDataModel) {
        val akId = AppUtils.getAKId(serverUser.serverUrl, registrationData.userName)

        // The stored date uses DateTimeUtils' default format, unlike the display pattern used for
        // the notification.
        val storeOpenDatetime = getSaveDate(registrationData.creationDateTimeUtc)
        // The record starts with status "WORKING", and the boolean showOtpPart is stored as 1 or
        // 0.
        val airKeyOpenInfo = AirKeyOpenInfoRoom(
                akId,
                cacheQrNotification.circleIconB64,
                registrationData.userPhotoBase64,
                storeOpenDatetime,
                cacheQrNotification.serverName,
                registrationData.otpAlgorithm,
                registrationData.otpDigits,
                registrationData.otpPeriod,
                registrationData.hideout,
                "WORKING",
                null,
                if (registrationData.showOtpPart) 1 else 0
        )

        // Both saves share one try. If saveAKOpenData throws, the OTP secret is not saved.
        // A failure is logged and ends the registration with a RegistrationError.
        try {
            airKeyAuthenticatorUseCase.saveAKOpenData(airKeyOpenInfo)
            // save otp secret
            airKeyAuthenticatorUseCase.saveOtpEncodedSecret(context, akId, registrationData.secret)
        } catch (e: Exception) {
            Logger.e(e)
            throw RegistrationError(context)
        }

        // The match ignores case, so "Biometry" gives BIOMETRY. A null or unknown value gives
        // NONE.
        val unlockType = when (registrationData.otpUnlockMethod?.toLowerCase(Locale.ROOT)) {
            "device" -> UnlockUtils.UnlockMethod.DEVICE
            "biometry" -> UnlockUtils.UnlockMethod.BIOMETRY
            else -> UnlockUtils.UnlockMethod.NONE
        }
        // A separate try: a failure to save the unlock method is only logged.
        try {
            // save otp unlock method type
            airKeyAuthenticatorUseCase.saveOtpUnlockMethod(context, akId, unlockType)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * Errors are logged and swallowed, so the caller cannot tell whether the notification was
     * stored.
     */
    suspend fun saveCacheNotification(cacheQrNotification: CacheQrNotification) {
        try {
            cacheQrNotificationRepository.addOrUpdateNotification(cacheQrNotification)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * A null date is replaced with a generated one, and a formatting exception returns null
     * instead of failing the save.
     */
    private fun getSaveDate(date: Date?): String? {
        val tmpDate = date ?: DateTimeUtils.generateDate()
        return try {
            DateTimeUtils.getStringFromDate(tmpDate)
        } catch (e: Exception) {
            Logger.e(e)
            null
        }
    }

    /**
     * Works like getSaveDate but formats with a day, month name, year, hour and minute pattern for
     * display.
     */
    private fun getShowDate(date: Date?): String? {
        val tmpDate = date ?: DateTimeUtils.generateDate()
        return try {
            DateTimeUtils.getStringFromDate("dd MMMM yyyy, HH:mm", tmpDate)
        } catch (e: Exception) {
            Logger.e(e)
            null
        }
    }
}
