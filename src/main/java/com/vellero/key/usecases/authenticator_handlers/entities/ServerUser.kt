package com.vellero.key.usecases.authenticator_handlers.entities

import com.vellero.key.app.HandlerType

/**
 * Uniq server address and user id
 */
data class ServerUser(
    val serverUrl: String,
    val userId: String,
    var dataId: String? = null,
    var type: HandlerType? = null
)
