/*
 * Lists CountryBean entries as dial codes, each shown as "+ " followed by the code, and colours
 * the row whose code equals select.
 */
package com.dorromex.tihondanchem.ui.account.userInfo

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R

class SelectAreaAdapter : BaseQuickAdapter<CountryBean, BaseViewHolder>(R.layout.xpo_item_select_text_to_item) {

    /**
     * Compared with each item's code during binding, so an empty value also matches items whose
     * code was never set.
     */
    var select: String = ""// 已选状态

    override fun convert(helper: BaseViewHolder?, item: CountryBean?) {
        val tv_name = helper?.getView<TextView>(R.id.tv_name)
        tv_name?.setText("+ " + item?.code)


        if (select == item?.code) {//选中状态
            tv_name?.setTextColor(mContext.resources.getColor(R.color.color_user_main))
        } else {//未选
            tv_name?.setTextColor(mContext.resources.getColor(R.color.color_text))
        }

    }
}
