/*
 * An AppCompatEditText that appends the EtInputFilters emoji filter when it is built. A later
 * setFilters call with a new array removes that filter.
 */
package com.dorromex.tihondanchem.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.dorromex.tihondanchem.util.EtInputFilters

/**
 * An EditText that refuses emoji input.
 */
class ContainsEmojiEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    init {
        EtInputFilters.setEmojiFilter(this)
    }
}
