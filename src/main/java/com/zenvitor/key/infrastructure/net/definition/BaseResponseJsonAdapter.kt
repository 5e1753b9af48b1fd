package com.zenvitor.key.infrastructure.net.definition

import b5.A_2
import b5.l_2
import b5.p_2
import b5.s_2
import c5.e_2
import com.google.android.gms.internal.measurement.R1_2

internal class BaseResponseJsonAdapter(moshi: A_2) : l_2<BaseResponse>() {
    /**
     * The order of names here sets the index that a() matches on: 0 is Code, 1 is ErrorMessage.
     */
    private val options: R1_2 = R1_2.b0("Code", "ErrorMessage")

    private val intAdapter: l_2<Int> = moshi.b(Int::class.java, emptySet<Annotation>(), "code")

    private val stringAdapter: l_2<String?> =
            moshi.b(String::class.java, emptySet<Annotation>(), "errorMessage")

    @Suppress("DEPRECATION", "NULLSAFETY_ANALYSIS_FAIL")
    override fun a(reader: p_2): BaseResponse {
        var code: Int? = null

        var errorMessage: String? = null
        var errorMessage_isSet = false

        reader.b()
        while (reader.n()) {
            when (reader.B(options)) {
                // An explicit null for Code is an error; an absent Code keeps the default 0.
                0 -> code = intAdapter.a(reader) ?: throw e_2.l("code", "Code", reader)
                1 -> {
                    errorMessage = stringAdapter.a(reader)
                    errorMessage_isSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.C()
                    reader.H()
                }
            }
        }
        reader.g()

        return run {
            val result = BaseResponse()

            result.code = code ?: result.code

            // The flag separates an absent ErrorMessage, which keeps the default empty string,
            // from an explicit null, which is stored as null.
            if (errorMessage_isSet) {
                result.errorMessage = errorMessage
            }
            result
        }
    }

    override fun c(writer: s_2, value_: BaseResponse?) {
        // A null response is refused rather than written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.k("Code")
        intAdapter.c(writer, value_.code)

        writer.k("ErrorMessage")
        stringAdapter.c(writer, value_.errorMessage)

        writer.e()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter").append('(').append("BaseResponse").append(')')
    }
}
