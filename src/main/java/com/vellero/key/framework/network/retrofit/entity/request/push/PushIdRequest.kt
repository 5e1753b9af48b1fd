/*
 * Holds a push registration payload that Moshi maps to capitalized JSON keys; AppId and OsId
 * cannot be null, and the other three can.
 */
package com.vellero.key.framework.network.retrofit.entity.request.push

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
