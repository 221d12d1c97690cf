/*
 * Binds CategoryBean rows into the item_er_sort2 layout, showing the name and styling the row from
 * isSelected in the same way as ErSortAdapter.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R

class ErSortAdapter2(
) :
    BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.item_er_sort2) {
    override fun convert(helper: BaseViewHolder, item: CategoryBean) {
        val tv_text = helper.getView<TextView>(R.id.tv_text)
        val v_line = helper.getView<View>(R.id.v_line)
        tv_text.text = item.name
        // The selected entry gets a visible underline and the highlight colour; the rest keep the
        // line's space via INVISIBLE and use the normal text colour.
        if (item.isSelected){
            v_line.visibility = View.VISIBLE
            tv_text.setTextColor(Color.parseColor("#1676FE"))
        }else{
            v_line.visibility = View.INVISIBLE
            tv_text.setTextColor(Color.parseColor("#333333"))
        }
    }
}
