/*
 * Request body with five String fields under the @Json keys; appId and osId are non-null and
 * therefore required, while the other three may be null.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushIdRequest(
    @Json(name = "SenderId")
    val senderId: String?,
    @Json(name = "CreationDateTime")
    val creationDateTime: String?,
    @Json(name = "PushId")
    val pushId: String?,
    @Json(name = "AppId")
    val appId: String,
    @Json(name = "OsId")
    val osId: String
)
