/*
 * Adds a Datas array of KeyAkData to the inherited Code and ErrorMessage; it stays null when
 * absent.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Server response with API data.
 *
 */
@JsonClass(generateAdapter = true)
class GetApiDataResponse : BaseResponse() {

    @Json(name = "Datas")
    var datas: Array<KeyAkData>? = null
}
