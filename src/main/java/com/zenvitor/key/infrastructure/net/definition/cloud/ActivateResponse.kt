package com.zenvitor.key.infrastructure.net.definition.cloud

import b5.i_2
import b5.m_2

import model.PinUsage

/**
 * Each JSON key comes from its i_2 name and must match a name in
 * ActivateResponseJsonAdapter.options.
 */
@m_2(generateAdapter = true)
class ActivateResponse : BaseActivationResponse() {

    @i_2(name = "BIO_allow")
    var bioAllow: Boolean? = null

    @i_2(name = "Window")
    var window: String? = null

    @i_2(name = "PIN_enable")
    var pinEnable: Int = 0

    /**
     * PIN_enable values other than 0, 1 or 2 make this getter throw IllegalStateException. A
     * missing key keeps the initial 0, which maps to DISABLED.
     */
    val pinUsage: PinUsage
        get() = when (pinEnable) {
            0 -> PinUsage.DISABLED
            1 -> PinUsage.SERVER_SIDE
            2 -> PinUsage.CLIENT_SIDE
            else -> throw IllegalStateException("unknown pin usage")
        }

    @i_2(name = "PIN_policy")
    var pinPolicyString: String? = null

    @i_2(name = "Algorithm")
    var algorithm: String = ""

    @i_2(name = "Sync_type")
    var syncType: String = ""

    @i_2(name = "Digits")
    var digits: String = ""

    @i_2(name = "Org_name")
    var orgName: String = ""

    @i_2(name = "SerialNumber")
    var serialNumber: String = ""

    @i_2(name = "User_login")
    var userLogin: String = ""

    @i_2(name = "Token_GUID")
    var tokenGuid: String = ""

    @i_2(name = "Secret")
    var secret: String = ""
}
