package com.zenvitor.key.infrastructure.net

import b5.l_2
import b5.p_2
import b5.s_2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class MoshiWrapper {

    /**
     * Reads dates in the yyyy-MM-dd'T'HH:mm:ss form. Any failure, including a null string or text
     * that does not match, returns null instead of throwing.
     */
    class CustomDateAdapter : l_2<Date>() {
        override fun a(reader: p_2): Date? {
            val result = try {
                val timeString = reader.t()!!
                val elDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                elDateFormat.timeZone = TimeZone.getTimeZone("GWT")
                elDateFormat.parse(timeString) ?: Date()
            } catch (ex: Exception) {
                null
            }

            return result
        }

        override fun c(writer: s_2, value: Date?) {
            toJson(writer, value)
        }

        /**
         * Writes Date.toString(), not the pattern that a() reads; a null date writes no value at
         * all.
         */
        fun toJson(writer: s_2, value: Date?) {
            value?.let {
                writer.r(it.toString())
            }
        }
    }

}
