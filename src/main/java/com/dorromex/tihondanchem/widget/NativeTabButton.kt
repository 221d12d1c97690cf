/*
 * A vertical LinearLayout with a 24dp icon above an 11sp title. The tab shows its page only when
 * its context chain contains MainActivity. Callers give it a title, an index and two drawables.
 * setSelectedButton then swaps the icon and the title colour, and a tap calls
 * MainActivity.setFragmentShow with the index. Setting the drawables alone does not update the
 * icon, except that the unselected image fills an empty icon.
 */
package com.dorromex.tihondanchem.widget

import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.ui.MainActivity

/**
 * A bottom tab of MainActivity: an icon above a title. Selection swaps the icon and the text
 * colour; a tap shows this tab's page through MainActivity.setFragmentShow.
 */
class NativeTabButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val imageView = ImageView(context)
    private val titleView = TextView(context)
    private var index = 0
    private var selectedImage: Drawable? = null
    private var unselectedImage: Drawable? = null

    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
        addView(imageView, LinearLayout.LayoutParams(size, size))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        titleView.gravity = Gravity.CENTER
        addView(titleView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // Does nothing when no MainActivity is found among the view's contexts.
        setOnClickListener { mainActivity()?.setFragmentShow(index) }
    }

    private fun mainActivity(): MainActivity? {
        var c: Context? = context
        // Unwraps ContextWrapper layers such as theme wrappers until MainActivity or a plain
        // Context is reached.
        while (c is ContextWrapper) {
            if (c is MainActivity) return c
            c = c.baseContext
        }
        return null
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    fun setSelectedImage(drawable: Drawable?) {
        selectedImage = drawable
    }

    fun setUnselectedImage(drawable: Drawable?) {
        unselectedImage = drawable
        // Only fills an empty icon, so the tab shows something before setSelectedButton is first
        // called.
        if (imageView.drawable == null) imageView.setImageDrawable(drawable)
    }

    fun setSelectedButton(selected: Boolean) {
        if (selected) {
            // A selected image that was never set leaves the icon blank while the tab is selected.
            imageView.setImageDrawable(selectedImage)
            titleView.setTextColor(ContextCompat.getColor(context, R.color.color_user_main))
        } else {
            imageView.setImageDrawable(unselectedImage)
            titleView.setTextColor(ContextCompat.getColor(context, R.color.color_text))
        }
    }
}
