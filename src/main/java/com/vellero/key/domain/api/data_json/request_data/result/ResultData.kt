/*
 * Holds a numeric result code with an optional error message and data string, mapped by Moshi to
 * the JSON keys Code, ErrorMessage and Data.
 */
package com.vellero.key.domain.api.data_json.request_data.result

import com.vellero.key.domain.api.data_json.Api
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResultData(
    @Json(name = "Code")
    val code: Int,
    @Json(name = "ErrorMessage")
    var errorMessage: String? = null,
    @Json(name = "Data")
    var data: String? = null
) : Api()
