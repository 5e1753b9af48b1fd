package com.vellero.key.framework.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The multi-line text view of fragment_add_enc_totp.
 */
class MiddleMultilineTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
