/*
 * Holds one data item exchanged with the server, mapped to the JSON keys given by the @Json
 * annotations, and read and written through KeyAkDataJsonAdapter.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KeyAkData(@Json(name = "Data")
                     val data: String? = "",
                     @Json(name = "Type")
                     val type: String? = "",
                     @Json(name = "DataId")
                     val dataId: String? = "",
                     @Json(name = "AppId")
                     val appId: String? = null,
                     @Json(name = "RecipientId")
                     val recipientId: String? = null,
                     @Json(name = "CreationDateTimeUtc")
                     val creationDateTimeUtc: String
) {
    /**
     * senderId and resultId are declared in the body rather than the constructor, so the data
     * class's equals, hashCode and copy ignore them, and the adapter assigns them after
     * construction.
     */
    @Json(name = "SenderId")
    var senderId: String? = null

    @Json(name = "ResultId")
    var resultId: String? = ""

    override fun toString(): String =
        "Data{Type='$type', Data='$data', DataId='$dataId', SenderId='$senderId', ResultId='$resultId', CreationDateTimeUtc='$creationDateTimeUtc'}"
}
