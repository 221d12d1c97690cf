/*
 * Binds each TextBean to a one-row list item by writing its text into the tv_name view of the row
 * layout.
 */
package com.dorromex.tihondanchem.ui.mine.order.refundService.detail.expressNum

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R

class SelectAdapter : BaseQuickAdapter<TextBean, BaseViewHolder>(R.layout.xpo_item_select_text_to_item) {
        override fun convert(helper: BaseViewHolder?, item: TextBean?) {
            // Safe calls mean a null holder changes nothing, and a null item sets the text to
            // null, which leaves the row blank.
            helper?.getView<TextView>(R.id.tv_name)?.text = item?.text
        }

    }
