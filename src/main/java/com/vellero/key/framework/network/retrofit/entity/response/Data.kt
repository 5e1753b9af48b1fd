/*
 * Holds one item of a response's Datas array as strings for payload, type, identifiers and
 * timestamps. Only the six constructor properties take part in the data class's equals, hashCode
 * and copy; the body properties are left out of them. creationDateTimeUtc is the one non-null
 * property without a default, so every construction must supply it.
 */
package com.vellero.key.framework.network.retrofit.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Data(
    @Json(name = "Data") var data: String? = "",
    @Json(name = "Type") var type: String? = "",
    @Json(name = "DataId") var dataId: String? = "",
    @Json(name = "AppId") var appId: String? = null,
    @Json(name = "RecipientId") var recipientId: String? = null,
    @Json(name = "CreationDateTimeUtc") var creationDateTimeUtc: String
) {
    @Json(name = "ResultId")
    var resultId: String? = ""

    @Json(name = "Version")
    var version: String? = null

    /**
     * These read-only properties have no setter and start as null, and DataJsonAdapter neither
     * reads nor writes their keys.
     */
    @Json(name = "EncryptedData")
    val encryptedData: String? = null

    @Json(name = "NotificationMessage")
    val notificationMessage: String? = null

    @Json(name = "Signature")
    val signature: String? = null

    @Json(name = "RemoveDateTimeUtc")
    val removeDateTimeUtc: String? = null

    @Json(name = "SenderId")
    var senderId: String? = null

    override fun toString(): String {
        return "Data{" +
                "Type='" + type + '\'' + ", " +
                "Data='" + data + '\'' + ", " +
                "DataId='" + dataId + '\'' + ", " +
                "Signature='" + signature + '\'' + ", " +
                "SenderId='" + senderId + '\'' + ", " +
                "ResultId='" + resultId + '\'' + ", " +
                "CreationDateTimeUtc='" + creationDateTimeUtc + '\'' +
                "}"
    }
}
