/*
 * Converts between nullable Date values and epoch-millisecond Long timestamps, passing null
 * through both ways.
 */
package com.vellero.key.framework.converter

import java.util.Date

internal object ConverterDate {
    fun fromTimestamp(value: Long?): Date? {
        return if (value == null) null else Date(value)
    }

    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
