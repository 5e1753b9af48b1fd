package com.vellero.key.domain.api.data_json.respose_data.registration

import com.vellero.key.domain.api.data_json.respose_data.BaseServerResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class RegistrationDataResponse(
        @Json(name = "Fields") val _dataFields: List<RegistrationDataField>,
        @Json(name = "AlgorithmType") val algorithmType: String,
        @Json(name = "KeySize") val keySize: String?,
        @Json(name = "OtpUnlockMethod") val otpUnlockMethod: String?,
        @Json(name = "Hideout") val hideout: String?,
        @Json(name = "OtpSecret") val secret: String?,
        @Json(name = "OtpDigits") val otpDigits: String?,
        @Json(name = "OtpPeriod") val otpPeriod: String?,
        @Json(name = "OtpAlgorithm") val otpAlgorithm: String?,
        @Json(name = "ServerIcon") val serverIconBase64: String?,
        @Json(name = "ServerName") val serverName: String,
        @Json(name = "UserName") val userName: String?,
        @Json(name = "UserPhoto") val userPhotoBase64: String?,
        @Json(name = "ShowOtpPart") val showOtpPart: Boolean?
                               ) : BaseServerResponse()
{
    /**
     * Not a constructor parameter, so it stays null until assigned after the response is created.
     */
    var date: Date? = null

    /**
     * Rebuilt on every read, keyed by the field's label (its OID when it has none). If two fields
     * share a key, the later one wins, because toMap keeps the last value for a key. An empty field
     * list gives an empty map.
     */
    val dataFields: Map<String, String>
            get() = _dataFields.map { (it.fieldType?.value ?: it.serverName) to it.value }.toMap()
}
