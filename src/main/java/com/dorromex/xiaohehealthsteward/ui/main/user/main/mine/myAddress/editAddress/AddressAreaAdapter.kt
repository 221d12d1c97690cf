/*
 * Binds each AreaBean to one item_address_area row, showing its title in the mTv text view.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.editAddress

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R

/**
 * des： 收货地址-区域adapter
 */
class AddressAreaAdapter : BaseQuickAdapter<AreaBean, BaseViewHolder>(R.layout.item_address_area) {

    /**
     * A null holder skips binding; a null item sets a null title.
     */
    override fun convert(helper: BaseViewHolder?, item: AreaBean?) {
        helper?.setText(R.id.mTv, item?.title)
    }
}
