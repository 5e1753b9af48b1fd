package com.zenvitor.key.infrastructure.net.definition

import b5.i_2
import b5.m_2

/**
 * Request and PublicKey are required in JSON; AkUserId may be absent or null.
 */
@m_2(generateAdapter = true)
data class CertRequestData(
    @i_2(name = "Request") val request: String,
    @i_2(name = "PublicKey") val publicKey: String,
    @i_2(name = "AkUserId") val userId: String?
)
