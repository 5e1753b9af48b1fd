/*
 * Shows a toast, retrying once if showing throws and the context is a still-running Activity.
 */
package com.vellero.key.framework.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast

fun Toast.safeShow(context: Context) {
    try {
        show()
    } catch (e: Exception) {
        if (context is Activity && !context.isFinishing) {
            runCatching { show() }
        }
    }
}
