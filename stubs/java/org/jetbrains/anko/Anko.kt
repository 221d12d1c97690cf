// Stand-in for the few Anko (org.jetbrains.anko) extensions the project uses: write-only view
// properties and the input method service. Reading a write-only property throws.
@file:JvmName("Anko")

package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

const val WRITE_ONLY = "This property can only be set"

/**
 * Anko's own write-only getters throw AnkoException; this stub throws
 * UnsupportedOperationException instead.
 */
private fun writeOnly(): Nothing = throw UnsupportedOperationException(WRITE_ONLY)

val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

var TextView.textColor: Int
    @Deprecated(WRITE_ONLY, level = DeprecationLevel.ERROR) get() = writeOnly()
    set(value) = setTextColor(value)

var TextView.textColorResource: Int
    @Deprecated(WRITE_ONLY, level = DeprecationLevel.ERROR) get() = writeOnly()
    set(value) = setTextColor(ContextCompat.getColor(context, value))

var View.backgroundResource: Int
    @Deprecated(WRITE_ONLY, level = DeprecationLevel.ERROR) get() = writeOnly()
    set(value) = setBackgroundResource(value)

var View.backgroundColorResource: Int
    @Deprecated(WRITE_ONLY, level = DeprecationLevel.ERROR) get() = writeOnly()
    set(value) = setBackgroundColor(ContextCompat.getColor(context, value))

@JvmName("applyBackgroundColorResource")
fun View.setBackgroundColorResource(colorId: Int) = setBackgroundColor(ContextCompat.getColor(context, colorId))

var ImageView.imageResource: Int
    @Deprecated(WRITE_ONLY, level = DeprecationLevel.ERROR) get() = writeOnly()
    set(value) = setImageResource(value)
