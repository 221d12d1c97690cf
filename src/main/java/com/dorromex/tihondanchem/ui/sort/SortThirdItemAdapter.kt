/*
 * Renders each third-level entry in the nested list as its name text and an icon loaded through
 * ImageLoader into a ScaleImageLayout.
 */
package com.dorromex.tihondanchem.ui.sort

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader
import com.dorromex.tihondanchem.widget.ScaleImageLayout

class SortThirdItemAdapter : BaseQuickAdapter<SortThirdBean, BaseViewHolder>(R.layout.item_shop) {

    /**
     * Here helper and item are declared non-null, so their fields are read directly without safe
     * calls.
     */
    override fun convert(helper: BaseViewHolder, item: SortThirdBean) {
        helper.setText(R.id.tv_shop_name, item.name)
        ImageLoader.loadImage(mContext, helper.getView<ScaleImageLayout>(R.id.classic_icon), item.icon)
    }
}
