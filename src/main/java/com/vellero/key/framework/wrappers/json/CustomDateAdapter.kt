package com.vellero.key.framework.wrappers.json

import com.vellero.key.framework.utils.DateTimeUtils
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.util.Date

class CustomDateAdapter : JsonAdapter<Date>() {

    @FromJson()
    override fun fromJson(reader: JsonReader): Date? {
        // A null literal is consumed as null; a date that fails to parse becomes null instead of
        // aborting the whole document.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        return try {
            DateTimeUtils.getDateFromString(reader.nextString())
        } catch (e: Exception) {
            null
        }
    }

    @ToJson()
    override fun toJson(writer: JsonWriter, value: Date?) {
        if (value != null) {
            writer.value(DateTimeUtils.getStringFromDate(value))
        } else {
            writer.nullValue()
        }
    }
}
