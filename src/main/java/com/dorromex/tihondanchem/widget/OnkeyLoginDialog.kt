/*
 * onCreate builds the whole view: a LinearLayout with a rounded dark background holds a default
 * ProgressBar and a white, centered TextView showing content. Touches outside don't close the
 * dialog, but Dialog's default cancel on back is left as it is.
 */
package com.dorromex.tihondanchem.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StyleRes

/**
 * Loading dialog: a spinner above the given text. Its view is built in code.
 */
class OnkeyLoginDialog(context: Context, @StyleRes themeResId: Int, private val content: String) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sizes are in dp and scaled by density, e.g. at density 3.0 the padding is 60 px and the
        // corner radius 24 px.
        val density = context.resources.displayMetrics.density
        val padding = (20 * density).toInt()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.setPadding(padding, padding, padding, padding)
        layout.background = GradientDrawable().also {
            it.setColor(Color.parseColor("#CC000000"))
            it.cornerRadius = 8 * density
        }
        layout.addView(ProgressBar(context))
        val text = TextView(context)
        text.text = content
        text.setTextColor(Color.WHITE)
        text.gravity = Gravity.CENTER
        // Only a top gap of half the padding (30 px at density 3.0) separates the text from the
        // spinner.
        text.setPadding(0, padding / 2, 0, 0)
        layout.addView(text)
        setContentView(layout)
        setCanceledOnTouchOutside(false)
    }
}
