/*
 * Binds one attribute option row, writing its key and value into tv_key and tv_value;
 * GoodDetailShuXingAdapter creates one of these adapters per group.
 */
package com.dorromex.tihondanchem.ui.good.product

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R

class GoodDetailShuXingSecondAdapter : BaseQuickAdapter<ProductBean.Item_attr.Option, BaseViewHolder>(R.layout.item_good_detail_shuxing_second) {
    override fun convert(helper: BaseViewHolder, item: ProductBean.Item_attr.Option) {

        helper.setText(R.id.tv_key, item.key)
        helper.setText(R.id.tv_value, item.value)

    }
}
