/*
 * Holds a signing request read from JSON, with three required constructor values for the
 * certificate thumbprint, the data and the hash algorithm, and optional body properties that start
 * as null and are set only when present. Callers get the payload through getDataToSign, which
 * passes the stored DataToSign text through Api's decodeBase64.
 */
package com.vellero.key.domain.api.data_json.respose_data.sign

import com.vellero.key.domain.algorithms.HashAlgorithm
import com.vellero.key.domain.api.data_json.Api
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignDataResponse(
    @Json(name = "CertThumbprint")
    val certThumbprint: String,
    @Json(name = "DataToSign")
    val _dataToSign: String,
    @Json(name = "HashAlg")
    var hashAlg: HashAlgorithm
) : Api() {
    @Json(name = "ApplicationIcon")
    var applicationIconB64: String? = null
    @Json(name = "ApplicationName")
    var applicationName: String? = null
    @Json(name = "ConfirmationMethod")
    var confirmationMethod: String? = null
    @Json(name = "Hideout")
    var hideout: Int? = null
    @Json(name = "IPAddress")
    var ipAddress: String? = null
    @Json(name = "Location")
    var location: String? = null
    @Json(name = "OS")
    var os: String? = null
    @Json(name = "OtpUnlockMethod")
    var otpUnlockMethod: String? = null
    @Json(name = "ServerIcon")
    var serverIconB64: String? = null
    @Json(name = "ServerName")
    var serverName: String? = null
    @Json(name = "SignType")
    var signType: String? = null
    @Json(name = "UserName")
    var userName: String? = null

    /**
     * Nothing is cached, so each call decodes _dataToSign again and the field keeps its wire form
     * for writing back out.
     */
    fun getDataToSign(): String {
        return decodeBase64(_dataToSign)
    }

    // Hash algorithm as its string form
    fun getHashAlgName(): String {
        return hashAlg.toString()
    }
}
