/*
 * Base for API payloads in which every property is read on access from the mutable sourceData, so
 * each one is null until sourceData is set and changes along with it. Subclasses may override
 * type, recipientId and senderId.
 */
package com.vellero.key.domain.api.data_json

import android.util.Base64
import com.vellero.key.framework.network.retrofit.entity.response.Data
import com.vellero.key.framework.utils.DateTimeUtils
import com.vellero.key.framework.wrappers.logging.Logger
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.nio.charset.StandardCharsets
import java.util.Date

@JsonClass(generateAdapter = true)
open class Api {
    @Json(name = "sourceData")
    var sourceData: Data? = null

    open val recipientId: String?
        get() = sourceData?.recipientId

    open val senderId: String?
        get() = sourceData?.senderId

    val resultId: String?
        get() = sourceData?.resultId

    val dataId: String?
        get() = sourceData?.dataId

    val appId: String?
        get() = sourceData?.appId

    open val type: String?
        get() = sourceData?.type

    /**
     * Base64 text from sourceData.data, decoded and read as UTF-8; null when there is none.
     */
    val dataString: String?
        get() = sourceData?.data?.let { decodeBase64(it) }

    /**
     * Decodes with the Base64.DEFAULT flags and reads the resulting bytes as UTF-8.
     */
    fun decodeBase64(base64EncodedString: String?): String {
        val data: ByteArray = Base64.decode(base64EncodedString, Base64.DEFAULT)
        return String(data, StandardCharsets.UTF_8)
    }

    /**
     * Parses the creationDateTimeUtc of sourceData in the GMT zone; the parser gets null when
     * sourceData is absent.
     */
    val date: Date?
        get() = DateTimeUtils.getDateFromString(sourceData?.creationDateTimeUtc, timeZone = "GMT")

    /**
     * Equal when it is the same instance or another Api whose type, recipientId and senderId
     * match, read through the possibly overridden getters; calls Logger.wtf on every call.
     */
    override fun equals(other: Any?): Boolean {
        Logger.wtf("!!! проверить корректность метода")
        return if (other === this) true
        else (other is Api) && other.type == type && other.recipientId == recipientId && other.senderId == senderId
    }

    override fun toString(): String = "APIData{sourceData=$sourceData}"
}
