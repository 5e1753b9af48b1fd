/*
 * Formats integers as zero-padded plain digits and builds a readable Android version label.
 */
package com.vellero.key.framework.utils

import android.os.Build
import java.text.NumberFormat
import java.util.Locale

object Tools{

    @JvmStatic
    fun formatTokenString(token: Int, digits: Int): String{
        // For example, token 42 with digits 6 gives "000042"; Locale.ENGLISH keeps ASCII digits,
        // and disabled grouping keeps separators out.
        return NumberFormat.getInstance(Locale.ENGLISH).apply {
           minimumIntegerDigits = digits
           isGroupingUsed = false
        }.format(token.toLong())
    }

    fun getAndroidVersion(): String{
        return "Android ${Build.VERSION.RELEASE} (SDK: ${Build.VERSION.SDK_INT})"
    }
}
