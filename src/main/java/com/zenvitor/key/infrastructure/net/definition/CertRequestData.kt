/*
 * Holds the Request, PublicKey and AkUserId JSON fields; the first two are non-null, while
 * AkUserId may be null.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CertRequestData(
    @Json(name = "Request") val request: String,
    @Json(name = "PublicKey") val publicKey: String,
    @Json(name = "AkUserId") val userId: String?
)
