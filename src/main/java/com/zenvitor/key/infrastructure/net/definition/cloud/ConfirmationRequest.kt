package com.zenvitor.key.infrastructure.net.definition.cloud

import b5.i_2
import b5.m_2

/**
 * pin defaults to null and may be omitted. state and enable have no default and must always be
 * supplied.
 */
@m_2(generateAdapter = true)
data class ConfirmationRequest(

    @i_2(name = "state")
    val state: String,

    @i_2(name = "enable")
    val enable: String,

    @i_2(name = "pin")
    val pin: String? = null
)
