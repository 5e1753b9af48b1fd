/*
 * Response carrying the server's AkUserId. code and errorMessage are inherited from BaseResponse,
 * and as body properties they are not part of equals or hashCode.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegistrationResponse(@Json(name = "AkUserId")
                                val akUserId: String?
) : BaseResponse()
