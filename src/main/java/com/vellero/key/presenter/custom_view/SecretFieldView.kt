/*
 * Lays out a row of SecretItemView holders, one per digit, and forwards code text and visibility
 * to each of them. Setting digits rebuilds every holder and the container layout. Setting codeText
 * or codeVisibility only updates the holders already built, so digits must be set before the other
 * two for them to reach the new holders. In init, attributes are read into the backing fields
 * without running the setters, and only the holder layout is built there.
 */
package com.vellero.key.presenter.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.vellero.key.R

/**
 * To place SecretItems in the center according different number of symbols:
 * For odd number - holders centered in a single row
 * For even number - holders divided into two groups
 */
class SecretFieldView : LinearLayout {
    private var _codeVisibility: Boolean = false
    private var _digits: Int = 0
    /**
     * Holds the current holders in display order, and codeText characters are assigned by this
     * order.
     */
    private val codeItems: MutableList<SecretItemView> = mutableListOf()
    private var _codeText: String = ""
    var codeVisibility: Boolean
        get() = _codeVisibility
        set(value) {
            _codeVisibility = value
            invalidateCodeVisibility()
        }
    var codeText: String
        get() = _codeText
        set(value) {
            _codeText = value
            invalidateCodeText()
        }
    var digits: Int
        get() = _digits
        set(value) {
            _digits = value
            invalidateDigits()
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
        // Load attributes (indices within R.styleable.SecretFieldView)
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.SecretFieldView, defStyle, 0
        )
        _codeVisibility = typedArray.getBoolean(R.styleable.SecretFieldView_sfv_code_visibility, false)
        _codeText = typedArray.getString(R.styleable.SecretFieldView_sfv_text) ?: ""
        _digits = typedArray.getInteger(R.styleable.SecretFieldView_sfv_digits, 0)
        typedArray.recycle()

        invalidateDigits()
    }

    private fun invalidateCodeVisibility() {
        codeItems.forEach() {
            it.codeVisibility = codeVisibility
        }
    }

    private fun invalidateCodeText() {
        // Spaces are stripped first, so "123 456" fills six holders with 1 through 6.
        var sourceCode = codeText.replace(" ", "").toCharArray()
        var charIndex = 0
        codeItems.forEach() {
            var symbol : Char
            // Holders past the end of the stripped code get '1' once the index runs beyond the
            // array.
            try {
                symbol = sourceCode[charIndex++]
            } catch (e: Exception) {
                symbol = '1'
            }

            it.codeItemText = symbol.toString()
        }
    }

    private fun invalidateDigits() {
        codeItems.clear()
        // Views of an earlier digit count are dropped, so a new count replaces them.
        removeAllViews()
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A count of zero or less leaves the field with no children.
        if (digits > 0) {
            (1..digits).forEach { _ ->
                var item : View = inflater.inflate(R.layout.sample_secret_item_view, null, false)
                // Only inflated views that are SecretItemView are kept, and each is created with a
                // null root so it can be added to a group later.
                if (item is SecretItemView) {
                    codeItems.add(item)
                }
            }

            if (digits % 2 == 0) {
                inflater.inflate(R.layout.sample_secret_field_even_layout, this, true)

                // The two groups of the even layout are emptied before the holders are added, so
                // only the holders end up inside them.
                findViewById<LinearLayout>(R.id.sample_secret_field_even_layout_left)!!.removeAllViews()
                findViewById<LinearLayout>(R.id.sample_secret_field_even_layout_right)!!.removeAllViews()

                // Splitting into chunks of half the count gives exactly two groups: for 6 digits,
                // holders 0 to 2 go left and holders 3 to 5 go right.
                val codeGroups = codeItems.chunked(digits / 2)
                val leftCodes = codeGroups[0]
                val rightCodes = codeGroups[1]

                leftCodes.forEach { item ->
                    findViewById<LinearLayout>(R.id.sample_secret_field_even_layout_left)!!.addView(item)
                }

                rightCodes.forEach { item ->
                    findViewById<LinearLayout>(R.id.sample_secret_field_even_layout_right)!!.addView(item)
                }

            } else {
                // With attachToRoot true, inflate returns the root, which is this view.
                // removeAllViews therefore clears this field, and the items are added directly to
                // it. While the constructor runs there are no layout params yet; the parent sets
                // them.
                val layout = inflater.inflate(R.layout.sample_secret_field_odd_layout, this, true) as LinearLayout
                layout.removeAllViews()
                layout.layoutParams?.width = LayoutParams.MATCH_PARENT
                layout.setHorizontalGravity(Gravity.CENTER)

                // Each holder centers its own content as well, in addition to the horizontal
                // gravity set on the field above.
                codeItems.forEach { item ->
                    item.gravity = Gravity.CENTER

                    layout.addView(item)
                }
            }
        }
    }
}
