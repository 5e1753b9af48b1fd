package com.zenvitor.key.infrastructure.net.definition

import b5.A_2
import b5.l_2
import b5.p_2
import b5.s_2
import c5.e_2
import com.google.android.gms.internal.measurement.R1_2
import java.lang.reflect.Constructor

/**
 * Request to get a requests.
 *
 */
internal class GetApiDataRequestJsonAdapter(moshi: A_2) : l_2<GetApiDataRequest>() {
    private val options: R1_2 = R1_2.b0("SenderId", "CreationDateTime", "DataId")

    private val stringAdapter: l_2<String?> =
            moshi.b(String::class.java, emptySet<Annotation>(), "senderId")

    @Volatile
    private var constructorRef: Constructor<GetApiDataRequest>? = null

    @Suppress("DEPRECATION", "DUPLICATION", "NULLSAFETY_ANALYSIS_FAIL")
    override fun a(reader: p_2): GetApiDataRequest {
        var senderId: String? = null
        var creationDateTime: String? = null
        var dataId: String? = null
        // Each set bit marks a parameter that still needs its default. Bit 2 (0x4) is dataId, the
        // only parameter with a default, and clearing it gives 0xfffffffb.
        var mask2 = 0xffffffff.toInt()

        reader.b()
        while (reader.n()) {
            when (reader.B(options)) {
                // For SenderId and CreationDateTime, an explicit null and an absent name both
                // leave the value null.
                0 -> senderId = stringAdapter.a(reader)
                1 -> creationDateTime = stringAdapter.a(reader)
                2 -> {
                    dataId = stringAdapter.a(reader)
                    mask2 = mask2 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.C()
                    reader.H()
                }
            }
        }
        reader.g()

        // If DataId was read, every parameter has a value and the plain constructor is used.
        // Otherwise the constructor taking an extra Int mask is called, so dataId gets its
        // declared default of null.
        return if (mask2 == 0xfffffffb.toInt()) {
            GetApiDataRequest(senderId, creationDateTime, dataId)
        }
        else {
            // The reflected constructor is looked up once and cached in a volatile field; a race
            // between threads only repeats the lookup.
            val CONSTRUCTOR_OVERRIDE = this.constructorRef ?: GetApiDataRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, e_2.c).also {
                this.constructorRef = it
            }
            CONSTRUCTOR_OVERRIDE.newInstance(senderId, creationDateTime, dataId, mask2, null)
        }
    }

    override fun c(writer: s_2, request: GetApiDataRequest?) {
        if (request == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.k("SenderId")
        stringAdapter.c(writer, request.senderId)

        writer.k("CreationDateTime")
        stringAdapter.c(writer, request.creationDateTime)

        writer.k("DataId")
        stringAdapter.c(writer, request.dataId)

        writer.e()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter").append('(').append("GetApiDataRequest").append(')')
    }
}
