/*
 * Converts GetApiDataRequest to and from JSON under SenderId, CreationDateTime and DataId, all
 * nullable and read with one String adapter. Because DataId has a Kotlin default, fromJson records
 * in a bit mask whether it appeared. If it did, the normal constructor is called. Otherwise the
 * adapter uses the synthetic default-arguments constructor, found once by reflection and cached,
 * so the default applies.
 */
package com.zenvitor.key.infrastructure.net.definition

import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Request to get a requests.
 *
 */
internal class GetApiDataRequestJsonAdapter(moshi: Moshi) : JsonAdapter<GetApiDataRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("SenderId", "CreationDateTime", "DataId")

    private val stringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet<Annotation>(), "senderId")

    @Volatile
    private var constructorRef: Constructor<GetApiDataRequest>? = null

    @Suppress("DEPRECATION", "DUPLICATION", "NULLSAFETY_ANALYSIS_FAIL")
    override fun fromJson(reader: JsonReader): GetApiDataRequest {
        var senderId: String? = null
        var creationDateTime: String? = null
        var dataId: String? = null
        // All bits set means no defaulted parameter was supplied; bit 2 (value 4) stands for
        // dataId, the third parameter.
        var mask2 = 0xffffffff.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An absent SenderId or CreationDateTime simply stays null; these parameters have
                // no defaults, so the mask never tracks them.
                0 -> senderId = stringAdapter.fromJson(reader)
                1 -> creationDateTime = stringAdapter.fromJson(reader)
                2 -> {
                    dataId = stringAdapter.fromJson(reader)
                    // 0xfffffffb is all ones with bit 2 cleared, which marks dataId as supplied
                    // even when its JSON value is null.
                    mask2 = mask2 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"SenderId":"a","DataId":"d"} leaves mask2 at 0xfffffffb and takes the direct
        // path. {"SenderId":"a"} keeps 0xffffffff and uses the default constructor, which fills
        // dataId from its default.
        return if (mask2 == 0xfffffffb.toInt()) {
            GetApiDataRequest(senderId, creationDateTime, dataId)
        }
        else {
            // The synthetic constructor takes the three strings, the mask and a marker passed as
            // null. @Volatile makes a reference cached by one thread visible to others.
            val localConstructor = this.constructorRef ?: GetApiDataRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(senderId, creationDateTime, dataId, mask2, null)
        }
    }

    override fun toJson(writer: JsonWriter, request: GetApiDataRequest?) {
        if (request == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("SenderId")
        stringAdapter.toJson(writer, request.senderId)

        writer.name("CreationDateTime")
        stringAdapter.toJson(writer, request.creationDateTime)

        writer.name("DataId")
        stringAdapter.toJson(writer, request.dataId)

        writer.endObject()
    }

    /**
     * 39 is the length of GeneratedJsonAdapter(GetApiDataRequest).
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter").append('(').append("GetApiDataRequest").append(')')
    }
}
