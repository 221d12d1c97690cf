/*
 * A SpannableStringBuilder with a cursor range that first sets. onClick and textColor add spans
 * over that range, and each call returns this, so the calls chain. The caller still has to put the
 * result into the TextView.
 */
package com.dorromex.tihondanchem.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Text that styles parts of itself: first(term) picks the first occurrence of term, and the
 * calls after it (onClick, textColor) apply to that part. Each call returns this.
 */
class SpannableStringUtils(private val context: Context, text: String) : SpannableStringBuilder(text) {
    private var start = 0
    private var end = 0

    fun first(target: String): SpannableStringUtils {
        // Searches the whole current text and finds only the first occurrence.
        val i = toString().indexOf(target)
        if (i >= 0) {
            start = i
            // For "Agree to Terms", first("Terms") gives start 9 and end 14.
            end = i + target.length
        } else {
            // When the term is not found, the range is empty, so the calls that follow add
            // nothing.
            start = 0
            end = 0
        }
        return this
    }

    fun onClick(textView: TextView, callback: () -> Unit): SpannableStringUtils {
        if (end > start) {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    callback()
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The TextView passes taps to a ClickableSpan only when this movement method is set.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        return this
    }

    fun textColor(@ColorRes color: Int): SpannableStringUtils {
        if (end > start) {
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return this
    }
}
