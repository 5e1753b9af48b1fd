package com.vellero.key.domain.api.data_json.respose_data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * The envelope fields of a server item, shared by the parsed payloads. JSON names as in
 * BaseServerResponseJsonAdapter.
 */
@JsonClass(generateAdapter = true)
open class BaseServerResponse {
    @Json(name = "appId")
    var appId: String? = null

    @Json(name = "CreationDateTimeUtc")
    var creationDateTimeUtc: Date? = null

    @Json(name = "DataId")
    var dataId: String? = null

    @Json(name = "recipientId")
    var recipientId: String? = null

    @Json(name = "ResultId")
    var resultId: String? = null

    @Json(name = "SenderId")
    var senderId: String? = null

    @Json(name = "Signature")
    var signature: String? = null

    @Json(name = "Type")
    var type: String? = null

    @Json(name = "version")
    var version: String? = null
}
