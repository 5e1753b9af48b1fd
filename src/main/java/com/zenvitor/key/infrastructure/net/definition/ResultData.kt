/*
 * Describes a response envelope mapped from the JSON keys Code, ErrorMessage and Data; only Code
 * has no default and may not be null.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResultData(
        @Json(name = "Code")
        val code: Int,
        @Json(name = "ErrorMessage")
        val errorMessage: String? = null,
        @Json(name = "Data")
        val data: String? = null
)
