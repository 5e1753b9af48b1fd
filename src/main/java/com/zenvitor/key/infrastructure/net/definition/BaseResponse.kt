package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Base server response.
 *
 */
@JsonClass(generateAdapter = true)
open class BaseResponse {
    /**
     * Response code.
     */
    @Json(name = "Code")
    var code: Int = 0

    /**
     * Error message if any.
     */
    @Json(name = "ErrorMessage")
    var errorMessage: String? = ""
}
