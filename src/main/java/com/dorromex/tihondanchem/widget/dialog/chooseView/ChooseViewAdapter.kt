/*
 * Binds each string to the row's txtSelect TextView. The row whose text equals select gets the
 * main user colour, and every other row gets the plain text colour.
 */
package com.dorromex.tihondanchem.widget.dialog.chooseView

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R

class ChooseViewAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.xpo_item_select_text_to_item) {
    var select = ""


    override fun convert(helper: BaseViewHolder?, item: String?) {
        val textView = helper?.getView<TextView>(R.id.txtSelect)
        textView?.text = item
        // The match is plain string equality, so if the list holds duplicates of the selected
        // value, all of them are highlighted.
        if (select == item) {
            textView?.setTextColor(mContext.resources.getColor(R.color.color_user_main))
        } else {
            textView?.setTextColor(mContext.resources.getColor(R.color.color_text))
        }
    }
}
