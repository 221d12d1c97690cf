package com.dorromex.tihondanchem.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The image view of the sort grid cells (R.id.classic_icon).
 */
class ScaleImageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)
