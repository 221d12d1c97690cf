/*
 * Draws a light grey bar under each visible child of a RecyclerView. getItemOffsets reserves
 * dividerHeight pixels below every item, and onDraw fills that gap, spanning the list's inner
 * width.
 */
package com.dorromex.tihondanchem.ui.mine.myAddress.editAddress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A thin line of dividerHeight pixels below every row of a vertical list.
 */
class SimpleDividerItemDecoration(context: Context, private val dividerHeight: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().also { it.color = Color.parseColor("#EEEEEE") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Starts at the child's bottom edge, exactly where the space reserved in
            // getItemOffsets begins.
            val top = child.bottom.toFloat()
            c.drawRect(left, top, right, top + dividerHeight, paint)
        }
    }
}
