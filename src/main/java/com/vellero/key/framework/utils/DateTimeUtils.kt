/*
 * Parses and formats dates with SimpleDateFormat and measures how old a date is in whole minutes.
 * The caller may pass the time zone, or the device default is used. isExpired builds on
 * minutesSince, with a fixed limit of 15 minutes.
 */
package com.vellero.key.framework.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateTimeUtils {

    const val DATE_TIMEZONE = ""
    const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
    const val REQUEST_FORMAT = ""
    const val REQUEST_TOTP_FORMAT = "dd.MM.yyyy HH:mm:ss"

    /**
     * Each access builds a new formatter, so the timeZone change in dateTimeZoneFormatter never
     * leaks into other callers.
     */
    private val dateFormatter
        get() = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())

    private val dateTimeZoneFormatter: SimpleDateFormat
        get() {
            return dateFormatter.apply { timeZone = TimeZone.getTimeZone(DATE_TIMEZONE) }
        }

    fun getDateFromString(
        dateStr: String?, 
        format: String = DATE_FORMAT, 
        timeZone: String? = null
    ): Date {
        // A null input gives the current time instead of failing.
        if (dateStr == null) return generateDate()

        return SimpleDateFormat(format, Locale.getDefault()).apply {
            // A null or empty timeZone falls back to the device default zone.
            if (timeZone.isNullOrEmpty())
                this.timeZone = TimeZone.getDefault()
            else
                this.timeZone = TimeZone.getTimeZone(timeZone)
        }.parse(dateStr)
            ?: Date()
    }
    
    fun getStringFromDate(format: String = DATE_FORMAT, date: Date, timeZone: String? = null): String {
        return SimpleDateFormat(format, Locale.getDefault()).apply {
            if (timeZone.isNullOrEmpty())
                this.timeZone = TimeZone.getDefault()
            else
                this.timeZone = TimeZone.getTimeZone(timeZone)
        }.format(date)
    }
    
    fun generateStringDate(): String = dateTimeZoneFormatter.format(Date())

    fun generateDate(): Date = Date()

    /**
     * Formats in the device default zone, unlike generateStringDate.
     */
    fun getStringFromDate(date: Date): String = dateFormatter.format(date)

    fun getRequestTotpStringFromDate(date: Date): String =
        SimpleDateFormat(REQUEST_TOTP_FORMAT, Locale.getDefault()).format(date)

    private const val MINUTES_TO_EXPIRE = 15

    fun minutesSince(date: Date): Long {
        val now = Date()
        // The conversion truncates, so 14 minutes 59 seconds gives 14. A date in the future gives
        // zero or a negative value.
        return TimeUnit.MINUTES.convert(now.time - date.time, TimeUnit.MILLISECONDS)
    }

    fun isExpired(date: Date?): Boolean {
        // A null date never counts as expired. A date 14:59 ago gives 14 and is not expired, while
        // one 15:00 ago is expired.
        return date != null && minutesSince(date) >= MINUTES_TO_EXPIRE
    }
}
