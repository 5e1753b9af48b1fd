/*
 * Shows long toasts for plain messages, exceptions or field/value details, and skips null or empty
 * text. Each toast is built inside a fresh MainScope coroutine, so callers on any thread get the
 * toast created on the main thread. The exception overload logs through Logger first, then reuses
 * the plain-text path with the error's detailed description.
 */
package com.vellero.key.framework.wrappers.app_message

import android.content.Context
import android.widget.Toast
import com.vellero.key.app.exceptions.base.AKError
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.framework.utils.safeShow
import com.vellero.key.framework.wrappers.logging.Logger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ToastMessageWrapper : IAppMessageWrapper {
    override fun show(context: Context, message: String?) {
        if (message.isNullOrEmpty())
            return
        MainScope().launch {
            val toast = Toast.makeText(context, message, Toast.LENGTH_LONG)
            toast.safeShow(context)
        }
    }

    override fun show(context: Context, exception: Exception) {
        Logger.e(exception)
        show(
            context,
            if (exception is AKError) exception.detailedDescription
            else BaseAKError(context, exception).detailedDescription
        )
    }

    override fun showWithInfo(context: Context, message: String?, field: String, value: String) {
        if (message.isNullOrEmpty())
            return
        MainScope().launch {
            // Message "Save failed", field "name" and value "x" give "Save failed: name = x".
            val toast = Toast.makeText(context, "$message: $field = $value", Toast.LENGTH_LONG)
            toast.safeShow(context)
        }
    }
}
