package com.zenvitor.key.infrastructure.net

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class MoshiWrapper {

    /**
     * Reads dates in the yyyy-MM-dd'T'HH:mm:ss form. A null literal is consumed as null; any other
     * failure, such as text that does not match, returns null instead of throwing.
     */
    class CustomDateAdapter : JsonAdapter<Date>() {
        override fun fromJson(reader: JsonReader): Date? {
            if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
            val result = try {
                val timeString = reader.nextString()
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                dateFormat.timeZone = TimeZone.getTimeZone("GMT")
                dateFormat.parse(timeString) ?: Date()
            } catch (ex: Exception) {
                null
            }

            return result
        }

        /**
         * Writes the pattern that fromJson reads, in the same time zone; a null date writes null.
         */
        override fun toJson(writer: JsonWriter, value: Date?) {
            value?.let {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                dateFormat.timeZone = TimeZone.getTimeZone("GMT")
                writer.value(dateFormat.format(it))
            } ?: writer.nullValue()
        }
    }

}
