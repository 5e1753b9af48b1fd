/*
 * Describes the activation reply decoded by Moshi. It adds token settings such as PIN mode, policy
 * text, algorithm, digits, secret and user identity to the status and error details inherited from
 * BaseActivationResponse.
 */
package com.zenvitor.key.infrastructure.net.definition.cloud

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import model.PinUsage

/**
 * Each JSON key comes from its Json name and must match a name in
 * ActivateResponseJsonAdapter.options.
 */
@JsonClass(generateAdapter = true)
class ActivateResponse : BaseActivationResponse() {

    @Json(name = "BIO_allow")
    var bioAllow: Boolean? = null

    @Json(name = "Window")
    var window: String? = null

    /**
     * Stays 0 when the key is absent, which pinUsage reads as DISABLED.
     */
    @Json(name = "PIN_enable")
    var pinEnable: Int = 0

    /**
     * Computed on each read: 0, 1 and 2 map to the three modes, while any other value, such as 3,
     * throws IllegalStateException.
     */
    val pinUsage: PinUsage
        get() = when (pinEnable) {
            0 -> PinUsage.DISABLED
            1 -> PinUsage.SERVER_SIDE
            2 -> PinUsage.CLIENT_SIDE
            else -> throw IllegalStateException("unknown pin usage")
        }

    @Json(name = "PIN_policy")
    var pinPolicyString: String? = null

    @Json(name = "Algorithm")
    var algorithm: String = ""

    @Json(name = "Sync_type")
    var syncType: String = ""

    @Json(name = "Digits")
    var digits: String = ""

    @Json(name = "Org_name")
    var orgName: String = ""

    @Json(name = "SerialNumber")
    var serialNumber: String = ""

    @Json(name = "User_login")
    var userLogin: String = ""

    @Json(name = "Token_GUID")
    var tokenGuid: String = ""

    @Json(name = "Secret")
    var secret: String = ""
}
