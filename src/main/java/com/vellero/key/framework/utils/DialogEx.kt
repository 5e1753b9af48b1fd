/*
 * Shows a dialog. If the first show throws, it retries once, only for an Activity that is not
 * finishing, and drops any failure of the retry.
 */
package com.vellero.key.framework.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context

fun Dialog.safeShow(context: Context) {
    try {
        this.show()
    } catch (ex: Exception) {
        if (context is Activity && !context.isFinishing)
            runCatching { this.show() }
    }
}
