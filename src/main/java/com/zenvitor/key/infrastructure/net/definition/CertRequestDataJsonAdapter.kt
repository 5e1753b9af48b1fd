/*
 * Converts CertRequestData to and from JSON under Request, PublicKey and AkUserId. fromJson reads
 * the fields in any order into locals and skips unknown names. It builds the data class only after
 * the object closes, once both required strings are known. Request and PublicKey share one
 * non-null adapter, and AkUserId uses the nullable one.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

internal class CertRequestDataJsonAdapter(moshi: Moshi) : JsonAdapter<CertRequestData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Request", "PublicKey", "AkUserId")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet<Annotation>(), "request")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet<Annotation>(), "userId")

    @Suppress("DEPRECATION", "NULLSAFETY_ANALYSIS_FAIL")
    override fun fromJson(reader: JsonReader): CertRequestData {
        var request: String? = null
        var publicKey: String? = null
        var userId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A Request or PublicKey that is present but null fails at once with
                // unexpectedNull; an absent one is caught only after endObject.
                0 -> request = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("request", "Request", reader)
                1 -> publicKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publicKey", "PublicKey",
                        reader)
                // An absent or null AkUserId both leave userId null, since the constructor
                // parameter has no default.
                2 -> userId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return run {
            // Example: {"Request":"r","PublicKey":"k"} builds CertRequestData("r","k",null).
            // Dropping PublicKey throws missingProperty naming publicKey and PublicKey.
            if (request == null) {
                throw Util.missingProperty("request", "Request", reader)
            }

            if (publicKey == null) {
                throw Util.missingProperty("publicKey", "PublicKey", reader)
            }
            CertRequestData(request, publicKey, userId)
        }
    }

    override fun toJson(writer: JsonWriter, value_: CertRequestData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Request")
        stringAdapter.toJson(writer, value_.request)

        writer.name("PublicKey")
        stringAdapter.toJson(writer, value_.publicKey)

        writer.name("AkUserId")
        // The AkUserId name is passed to the writer together with its value even when that value
        // is null.
        nullableStringAdapter.toJson(writer, value_.userId)

        writer.endObject()
    }

    /**
     * 37 matches the length of GeneratedJsonAdapter(CertRequestData).
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter").append('(').append("CertRequestData").append(')')
    }
}
