/*
 * Contract for showing user-facing messages, either plain text, from an exception, or with a
 * field/value pair.
 */
package com.vellero.key.framework.wrappers.app_message

import android.content.Context

interface IAppMessageWrapper {
    fun show(context: Context, message: String?)
    fun show(context: Context, exception: Exception)
    fun showWithInfo(context: Context, message: String?, field: String, value: String)
}
