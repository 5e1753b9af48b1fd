/*
 * Shows one position of a code either as a placeholder circle or as its character, depending on
 * codeVisibility. Both setters store the value and then redraw through a single method, which
 * swaps which of the two bound children is visible.
 */
package com.vellero.key.presenter.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vellero.key.R
import com.vellero.key.databinding.SampleSecretItemLayoutBinding

class SecretItemView : LinearLayout {
    private var _codeVisibility: Boolean = false
    private var _codeItemText: String = ""
    private lateinit var binding: SampleSecretItemLayoutBinding
    private lateinit var circleView : View
    private lateinit var codeTextView: TextView
    var codeVisibility: Boolean
        get() = _codeVisibility
        set(value) {
            _codeVisibility = value
            invalidateTextPaintAndMeasurements()
        }
    var codeItemText: String
        get() = _codeItemText
        set(value) {
            _codeItemText = value
            invalidateTextPaintAndMeasurements()
        }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes (indices within R.styleable.SecretItemView)
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.SecretItemView, defStyle, 0
        )

        _codeVisibility = typedArray.getBoolean(R.styleable.SecretItemView_siv_code_visibility, false)
        // Stored into the backing fields rather than through the setters, because the setters
        // touch circleView and codeTextView, which are bound only after the layout is inflated
        // below.
        _codeItemText = typedArray.getString(R.styleable.SecretItemView_siv_text) ?: ""

        typedArray.recycle()

        binding = SampleSecretItemLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        circleView = binding.layoutSecretItem
        codeTextView = binding.layoutSecretCode
    }

    /**
     * Using INVISIBLE rather than GONE keeps the space of both children, so switching states does
     * not shift the row. The text is written only while it is shown, and the stored codeItemText
     * is applied the next time visibility turns on.
     */
    private fun invalidateTextPaintAndMeasurements() {
        if (codeVisibility) {
            circleView.visibility = View.INVISIBLE
            codeTextView.visibility = View.VISIBLE
            codeTextView.text = codeItemText
        } else {
            circleView.visibility = View.VISIBLE
            codeTextView.visibility = View.INVISIBLE
        }
    }
}
