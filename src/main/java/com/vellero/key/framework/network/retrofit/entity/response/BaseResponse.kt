/*
 * Models the envelope of a server reply: an integer result code, an error message and an optional
 * array of Data items, with isOk true only when code equals AkError.Ok's value.
 */
package com.vellero.key.framework.network.retrofit.entity.response

import com.vellero.key.domain.api.AkError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Arrays

@JsonClass(generateAdapter = true)
open class BaseResponse {
    /**
     * Starts as an empty string; BaseResponseJsonAdapter replaces it only when the ErrorMessage
     * key appears.
     */
    @Json(name = "ErrorMessage")
    var errorMessage: String? = ""

    @Json(name = "Code")
    var code: Int = 0

    @Json(name = "Datas")
    var datas: Array<Data?>? = null

    override fun toString(): String {
        return "{" +
                "code = " + code + ", " +
                "errorMessage = " + errorMessage + ", " +
                "datas = " + Arrays.toString(datas) +
                "}"
    }

    val isOk: Boolean
        get() = code == AkError.Ok._value
}
