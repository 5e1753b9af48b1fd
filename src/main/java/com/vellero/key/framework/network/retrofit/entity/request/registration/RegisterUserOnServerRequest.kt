/*
 * Registration request body whose only field is an optional CreationDateTime string.
 */
package com.vellero.key.framework.network.retrofit.entity.request.registration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterUserOnServerRequest(
    @Json(name = "CreationDateTime")
    val creationDateTime: String?
)
