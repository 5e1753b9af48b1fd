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
     * Reads dates in the yyyy-MM-dd'T'HH:mm:ss form. Any failure, including a null string or text
     * that does not match, returns null instead of throwing.
     */
    class CustomDateAdapter : JsonAdapter<Date>() {
        override fun fromJson(reader: JsonReader): Date? {
            val result = try {
                val timeString = reader.nextString()!!
                val elDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                elDateFormat.timeZone = TimeZone.getTimeZone("GWT")
                elDateFormat.parse(timeString) ?: Date()
            } catch (ex: Exception) {
                null
            }

            return result
        }

        /**
         * Writes Date.toString(), not the pattern that fromJson reads; a null date writes no value
         * at all.
         */
        override fun toJson(writer: JsonWriter, value: Date?) {
            value?.let {
                writer.value(it.toString())
            }
        }
    }

}
