/*
 * Turns a network Data record into a RegistrationDataModel in three steps. The Base64 payload is
 * decoded to UTF-8 text, and that text is parsed as RegistrationDataResponse JSON. The parsed
 * fields are then merged with envelope fields taken from Data. A JSON parse failure is logged and
 * gives null, as does a missing Data or payload.
 */
package com.vellero.key.framework.converter.registration

import android.util.Base64

import com.vellero.key.domain.api.data_json.respose_data.BaseServerResponse
import com.vellero.key.domain.api.data_json.respose_data.registration.RegistrationDataModel
import com.vellero.key.domain.api.data_json.respose_data.registration.RegistrationDataResponse
import com.vellero.key.framework.network.retrofit.entity.response.Data
import com.vellero.key.framework.utils.DateTimeUtils
import com.vellero.key.framework.wrappers.json.MoshiWrapper
import com.vellero.key.framework.wrappers.logging.Logger

import java.nio.charset.StandardCharsets

internal object ConverterRegistrationData {

    fun fromDataToRegistration(data: Data?): RegistrationDataModel? {
        var registrationData: RegistrationDataModel? = null
        val dataString = data?.data
        // Both checks are needed, because data may be null and a present Data may carry no
        // payload; in either case the result is null.
        if (data != null && dataString != null) {
            val serverData = fromBase64ToRegistrationData(dataString)
            registrationData = fromNetworkDataToModel(serverData, data)
        }
        return registrationData
    }

    private fun fromBase64ToRegistrationData(data: String): BaseServerResponse? {
        // Malformed Base64 throws here, outside the try below, so it reaches the caller.
        val bytes = Base64.decode(data, Base64.DEFAULT)
        var serverData: BaseServerResponse? = null
        val rawData = String(bytes, StandardCharsets.UTF_8)
        try {
            serverData = MoshiWrapper.fromJson(rawData, RegistrationDataResponse::class.java)
        } catch (ex: Exception) {
            Logger.e("OldRegistrationData")
            Logger.e(ex)
        }
        return serverData
    }

    private fun fromNetworkDataToModel(
        data: BaseServerResponse?,
        baseData: Data
    ): RegistrationDataModel? {
        var registrationDataModel: RegistrationDataModel? = null
        // Only a RegistrationDataResponse is mapped, so a null from a failed parse fails this
        // check and the method returns null.
        if (data is RegistrationDataResponse) {
            // Type, dataId, recipientId, resultId, senderId and the creation time come from
            // baseData, and all other values come from the decoded payload; the creation time
            // string is parsed in the GMT time zone.
            registrationDataModel = RegistrationDataModel(
                data.dataFields,
                data.algorithmType,
                data.keySize,
                data.otpUnlockMethod,
                data.hideout,
                data.secret,
                data.otpDigits,
                data.otpPeriod,
                data.otpAlgorithm,
                data.serverIconBase64,
                data.serverName,
                data.userName,
                data.userPhotoBase64,
                baseData.type,
                baseData.dataId,
                data.appId,
                baseData.recipientId,
                baseData.resultId,
                data.version,
                data.signature,
                DateTimeUtils.getDateFromString(baseData.creationDateTimeUtc, timeZone = "GMT"),
                baseData.senderId,
                // Missing flag means the OTP part is shown
                data.showOtpPart != false
            )
        }
        return registrationDataModel
    }
}
