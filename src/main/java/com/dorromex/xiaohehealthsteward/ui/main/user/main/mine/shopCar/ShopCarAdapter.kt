/*
 * Binds each cart item to a row: loads the thumbnail, fills name, spec, price and quantity, picks
 * a selected or unselected check icon from the item status, and registers the select, minus and
 * plus controls as child clicks for the host to handle.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.shopCar

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.tihondanchem.R
import com.dorromex.tihondanchem.util.ImageLoader

class ShopCarAdapter() : BaseQuickAdapter<ShopCarBean.ListBean.GoodsListBean, BaseViewHolder>(R.layout.item_shop_car) {
    override fun convert(helper: BaseViewHolder, item: ShopCarBean.ListBean.GoodsListBean) {
        val ivHead = helper.getView<ImageView>(R.id.iv_head)
        val iv_select = helper.getView<ImageView>(R.id.iv_select)
        ImageLoader.loadImage(mContext, ivHead, item.thumb)
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_subname, item.spec)
        // The price string is prefixed with the currency symbol resource, with no number
        // formatting.
        helper.setText(R.id.tv_price, mContext.resources.getString(R.string.fuhao) + item.price)
        helper.setText(R.id.tv_num, item.quantity)


        // Only the exact string "1" counts as selected; "2", an empty status or any other value
        // shows the unselected icon.
        if ("1" == item.status) {
            iv_select.setImageResource(R.mipmap.icon_xz)
        } else {
            iv_select.setImageResource(R.mipmap.icon_wxz)
        }

        helper.addOnClickListener(R.id.ll_select)
        helper.addOnClickListener(R.id.iv_sub)
        helper.addOnClickListener(R.id.iv_add)
    }
}
