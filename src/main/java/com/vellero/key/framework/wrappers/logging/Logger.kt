/*
 * Formats each log line with the thread id, level label and calling class, method and line, then
 * sends it to Timber and as a Crashlytics log entry. The Crashlytics user id set here is attached
 * to later reports. The exception overload of e also records the exception itself with
 * Crashlytics. Every level method must call getMessage directly, because the caller lookup counts
 * stack frames.
 */
package com.vellero.key.framework.wrappers.logging

import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

object Logger {
    /**
     * Fetched once, when the Logger object is first used.
     */
    private val firebaseCrashlytics = FirebaseCrashlytics.getInstance()

    fun setUserId(userId: String) {
        firebaseCrashlytics.setUserId(userId)
    }

    fun clearUserId() {
        firebaseCrashlytics.setUserId("")
    }

    private fun getMessage(logLevel: LogLevel, msg: String): String {
        // Frames 0 and 1 are getMessage and the level method, so index 2, the caller, depends on
        // that fixed call depth.
        val caller = Throwable().stackTrace[2]
        // A caller class named "com.vellero.key.ui.MainActivity" becomes "MainActivity".
        val className = caller.className.split(".").last()
        val methodName = caller.methodName
        val lineNumber = caller.lineNumber

        // A thread id of 2 is padded to "[    2]", giving "[    2] INFO  |
        // MainActivity::onCreate::42 | text".
        return "[${Thread.currentThread().id.toString().padStart(5, ' ')}] ${logLevel.str} | $className::$methodName::$lineNumber | $msg"
    }

    fun note(msg: String) {
        val processedMessage = getMessage(LogLevel.NOTE, msg)

        Timber.i(processedMessage)

        firebaseCrashlytics.log(processedMessage)
    }

    fun i(msg: String) {
        val processedMessage = getMessage(LogLevel.INFO, msg)

        Timber.i(processedMessage)

        firebaseCrashlytics.log(processedMessage)
    }

    fun w(msg: String) {
        val processedMessage = getMessage(LogLevel.WARNING, msg)

        Timber.i(processedMessage)

        firebaseCrashlytics.log(processedMessage)
    }

    fun e(msg: String) {
        val processedMessage = getMessage(LogLevel.ERROR, msg)

        Timber.i(processedMessage)

        firebaseCrashlytics.log(processedMessage)
    }

    fun e(exception: Exception) {
        // An exception without a message still logs a line with an empty text part.
        val processedMessage = getMessage(LogLevel.ERROR, exception.localizedMessage ?: "")

        Timber.i(processedMessage)

        firebaseCrashlytics.log(processedMessage)
        // This records the exception as a non-fatal report, in addition to the breadcrumb line.
        firebaseCrashlytics.recordException(exception)
    }

    fun wtf(msg: String) {
        val processedMessage = getMessage(LogLevel.WTF, msg)

        Timber.i(processedMessage)

        firebaseCrashlytics.log(processedMessage)
    }
}
