package com.zenvitor.key.infrastructure.net.definition

import b5.A_2
import b5.l_2
import b5.p_2
import b5.s_2
import c5.e_2
import com.google.android.gms.internal.measurement.R1_2

internal class CertRequestDataJsonAdapter(moshi: A_2) : l_2<CertRequestData>() {
    private val options: R1_2 = R1_2.b0("Request", "PublicKey", "AkUserId")

    private val stringAdapter: l_2<String> =
            moshi.b(String::class.java, emptySet<Annotation>(), "request")

    private val nullableStringAdapter: l_2<String?> =
            moshi.b(String::class.java, emptySet<Annotation>(), "userId")

    @Suppress("DEPRECATION", "NULLSAFETY_ANALYSIS_FAIL")
    override fun a(reader: p_2): CertRequestData {
        var request: String? = null
        var publicKey: String? = null
        var userId: String? = null

        reader.b()
        while (reader.n()) {
            when (reader.B(options)) {
                // An explicit null for Request or PublicKey fails here at once; the checks after
                // the loop cover a name that never appeared.
                0 -> request = stringAdapter.a(reader) ?: throw e_2.l("request", "Request", reader)
                1 -> publicKey = stringAdapter.a(reader) ?: throw e_2.l("publicKey", "PublicKey",
                        reader)
                // userId uses its own nullable adapter, so a null AkUserId is accepted.
                2 -> userId = nullableStringAdapter.a(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.C()
                    reader.H()
                }
            }
        }
        reader.g()

        return run {
            if (request == null) {
                throw e_2.g("request", "Request", reader)
            }

            if (publicKey == null) {
                throw e_2.g("publicKey", "PublicKey", reader)
            }
            CertRequestData(request, publicKey, userId)
        }
    }

    override fun c(writer: s_2, value_: CertRequestData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.k("Request")
        stringAdapter.c(writer, value_.request)

        writer.k("PublicKey")
        stringAdapter.c(writer, value_.publicKey)

        // AkUserId is always written, even when userId is null.
        writer.k("AkUserId")
        nullableStringAdapter.c(writer, value_.userId)

        writer.e()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter").append('(').append("CertRequestData").append(')')
    }
}
