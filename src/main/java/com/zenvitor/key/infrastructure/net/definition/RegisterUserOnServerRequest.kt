/*
 * Request body with one optional field, sent as CreationDateTime; a missing or null value becomes
 * null.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterUserOnServerRequest(@Json(name = "CreationDateTime")
                                       val creationDateTime: String?
)
