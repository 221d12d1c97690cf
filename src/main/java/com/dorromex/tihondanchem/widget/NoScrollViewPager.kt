/*
 * Both touch hooks return false while canScroll is false, so the pager neither intercepts its
 * children's gestures nor handles its own swipes; pages changed from code still move.
 */
package com.dorromex.tihondanchem.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be turned off with setScroll(false).
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var canScroll = true

    fun setScroll(scroll: Boolean) {
        canScroll = scroll
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The && short-circuits: while disabled, super never sees the event, so no drag can start.
        return canScroll && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return canScroll && super.onInterceptTouchEvent(ev)
    }
}
