/*
 * Confirmation request body that Moshi encodes from state and enable text plus an optional pin,
 * which is null unless a caller passes one.
 */
package com.zenvitor.key.infrastructure.net.definition.cloud

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfirmationRequest(

    @Json(name = "state")
    val state: String,

    @Json(name = "enable")
    val enable: String,

    @Json(name = "pin")
    val pin: String? = null
)
