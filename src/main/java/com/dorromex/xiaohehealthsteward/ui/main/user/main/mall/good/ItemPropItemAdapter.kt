/*
 * Renders each option of a property as a chip whose text colour and background follow its
 * isSelected flag.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.ui.good.product.ItemPropBean

class ItemPropItemAdapter : BaseQuickAdapter<ItemPropBean.OptionBean, BaseViewHolder>(R.layout.item_prop_item) {
    override fun convert(helper: BaseViewHolder, item: ItemPropBean.OptionBean) {
        helper.setText(R.id.tv_history,item.option)
        val tv_history = helper.getView<TextView>(R.id.tv_history)

        // Both branches set the colour and the background, so a recycled chip never keeps the look
        // of an earlier option: selected chips get white text on bg_btn_buy, others dark text on
        // bg_search.
        if (item.isSelected){
            tv_history.setTextColor(Color.parseColor("#ffffff"))
            tv_history.setBackgroundResource(R.drawable.bg_btn_buy)
        }else{
            tv_history.setTextColor(Color.parseColor("#ff333333"))
            tv_history.setBackgroundResource(R.drawable.bg_search)
        }
    }
}
