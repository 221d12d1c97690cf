/*
 * Binds each SortFristBean to a row of a BaseQuickAdapter list and styles the row as highlighted
 * or plain from the bean's status flag.
 */
package com.dorromex.beebuild.ui.shop.adapter

import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.ui.sort.SortFristBean

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

class SortFristItemAdapter : BaseQuickAdapter<SortFristBean, BaseViewHolder>(R.layout.item_type_layout) {

    override fun convert(helper: BaseViewHolder?, item: SortFristBean?) {

        val llItem = helper?.getView<LinearLayout>(R.id.ll_item)
        val tvName = helper?.getView<TextView>(R.id.tvName)

        // A null item throws here; a true status gives a white background, the first colour and
        // bold text.
        if (item!!.status) {
            llItem?.backgroundResource = R.color.white
            tvName?.textColorResource = R.color.color_first
            tvName?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            // Both branches set all three properties, so a recycled row never keeps styling left
            // from its previous item.
            llItem?.backgroundResource = R.color.yancy_grey100
            tvName?.textColorResource = R.color.color_text
            tvName?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

        // The name is set the same way whichever style applies.
        tvName?.text = item.name

    }
}
