/*
 * Binds CategoryBean rows into item_er_sort, showing each name and styling the row from its
 * isSelected flag, which ErSortActivity keeps matched to the current page.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R

class ErSortAdapter :
    BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.item_er_sort) {
    override fun convert(helper: BaseViewHolder, item: CategoryBean) {
        val tvText = helper.getView<TextView>(R.id.tv_text)
        val line = helper.getView<View>(R.id.v_line)

        tvText.text = item.name

        // A selected row shows its underline in the highlight colour; other rows use INVISIBLE, so
        // the row height does not change.
        if (item.isSelected) {
            line.visibility = View.VISIBLE
            tvText.setTextColor(Color.parseColor("#1676FE"))
        } else {
            line.visibility = View.INVISIBLE
            tvText.setTextColor(Color.parseColor("#333333"))
        }

    }
}
