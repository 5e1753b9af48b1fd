/*
 * Bundles parsed registration data: subject fields keyed by string, key and OTP settings, server
 * and user display data, routing identifiers, and signature metadata. Only dataFields,
 * algorithmType and showOtpPart are required, and every other property may be null.
 */
package com.vellero.key.domain.api.data_json.respose_data.registration

import java.util.Date

data class RegistrationDataModel(
    val dataFields : Map<String, String>,

    val algorithmType: String,
    val keySize: String?,
    val otpUnlockMethod: String?,
    val hideout: String?,
    val secret: String?,

    val otpDigits: String?,
    val otpPeriod: String?,
    val otpAlgorithm: String?,

    val serverIconBase64: String?,
    val serverName: String?,
    val userName: String?,
    val userPhotoBase64: String?,

    val type: String?,
    val dataId: String?,
    val appId: String?,
    val recipientId: String?,
    val resultId: String?,
    val version : String?,

    val signature: String?,
    val creationDateTimeUtc: Date?,
    val senderId: String?,

    val showOtpPart: Boolean
)
